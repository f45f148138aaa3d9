/*
 * Gates five MainActivity actions behind Android runtime permissions: each WithPermissionCheck
 * method runs its action at once when every listed permission is already held, and otherwise asks
 * the system with a request code of its own. The activity has to forward its permission callback
 * to onRequestPermissionsResult, which maps the code back to the action or to a denial handler.
 * Only the connect action takes an argument, so its token waits in a static pending request
 * between the ask and the answer.
 */
package com.elvolio.smartcommunityclient;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Request codes 0 to 4 tell the result handler which action a result belongs to, so they must
     * stay distinct.
     */
    private static final int REQUEST_SELECTPIC = 4;

    private static final int REQUEST_SELECTAVATAR = 3;

    private static final int REQUEST_RECOGNITION = 2;

    private static final int REQUEST_GETMYLOCATION = 1;

    private static final int REQUEST_CONNECTTOYZX = 0;

    /**
     * The avatar, picture and recognition actions ask for the same camera and storage pair but
     * keep separate arrays and codes, so each result resumes its own action.
     */
    private static final String[] PERMISSION_SELECTAVATAR = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_SELECTPIC = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_RECOGNITION = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Both location permissions are checked together, so the action runs only when both are
     * granted.
     */
    private static final String[] PERMISSION_GETMYLOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Holds the token-carrying connect request between asking and the answer; being static, only
     * one can wait at a time, and a second call before the answer replaces the first.
     */
    private static GrantableRequest PENDING_CONNECTTOYZX;

    private static final String[] PERMISSION_CONNECTTOYZX = {"android.permission.READ_PHONE_STATE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void selectPicWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPIC)) {
            target.selectPic();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTPIC, REQUEST_SELECTPIC);
        }
    }

    /**
     * A system permission request cannot carry the token, so on the missing-permission path it is
     * wrapped in a pending request that the result handler grants later.
     */
    static void connectToYZXWithPermissionCheck(MainActivity target, String userToken) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CONNECTTOYZX)) {
            target.connectToYZX(userToken);
        } else {
            PENDING_CONNECTTOYZX = new MainActivityConnectToYZXPermissionRequest(target, userToken);
            ActivityCompat.requestPermissions(target, PERMISSION_CONNECTTOYZX, REQUEST_CONNECTTOYZX);
        }
    }

    static void recognitionWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECOGNITION)) {
            target.recognition();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_RECOGNITION, REQUEST_RECOGNITION);
        }
    }

    static void getMyLocationWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMYLOCATION)) {
            target.getMyLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETMYLOCATION, REQUEST_GETMYLOCATION);
        }
    }

    static void selectAvatarWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTAVATAR)) {
            target.selectAvatar();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTAVATAR, REQUEST_SELECTAVATAR);
        }
    }

    /**
     * Unknown codes fall to the default branch and are ignored, so other permission requests made
     * by the activity pass through untouched.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SELECTPIC:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectPic();
                } else {
                    // All three camera-and-storage actions share deniedRecognition as their denial
                    // handler.
                    target.deniedRecognition();
                }
                break;
            case REQUEST_SELECTAVATAR:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectAvatar();
                } else {
                    target.deniedRecognition();
                }
                break;
            case REQUEST_RECOGNITION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.recognition();
                } else {
                    target.deniedRecognition();
                }
                break;
            case REQUEST_GETMYLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getMyLocation();
                } else {
                    target.showLocationDenied();
                }
                break;
            case REQUEST_CONNECTTOYZX:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The pending request can be null here, for example when the process was
                    // recreated between ask and answer, because static fields do not survive that.
                    if (PENDING_CONNECTTOYZX != null) {
                        PENDING_CONNECTTOYZX.grant();
                    }
                } else {
                    target.deniedConnect();
                }
                // Cleared on both outcomes, so a later result can never grant a stale token.
                PENDING_CONNECTTOYZX = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly, so the static field does not keep a finished activity alive;
     * each callback does nothing once the activity is gone.
     */
    private static final class MainActivityConnectToYZXPermissionRequest implements GrantableRequest {
        private final String userToken;
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityConnectToYZXPermissionRequest(MainActivity target, String userToken) {
            this.weakTarget = new WeakReference<>(target);
            this.userToken = userToken;
        }

        /**
         * Asks again with the same code, so the answer lands in the REQUEST_CONNECTTOYZX branch;
         * cancel instead reports the denial.
         */
        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, MainActivityPermissionsDispatcher.PERMISSION_CONNECTTOYZX, MainActivityPermissionsDispatcher.REQUEST_CONNECTTOYZX);
            }
        }

        public void cancel() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                target.deniedConnect();
            }
        }

        public void grant() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                target.connectToYZX(this.userToken);
            }
        }
    }
}

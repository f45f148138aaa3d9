// Stand-in for the Tuya smart-home SDK and its cloud: homes, rooms, devices, groups, scenes and the account live here, loaded from the JSON file named by -Dtuya.data (default stubs/tuya.json).
package com.tuya.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.scene.business.api.ITuyaSceneBusinessService;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TuyaHomeSdk {

    /** 数据文件的结构 */
    private static class Data {
        Account user;
        List<HomeBean> homes = new ArrayList<>();
        /** 配网时依次"发现"的新设备 */
        List<DeviceBean> newDevices = new ArrayList<>();
    }

    private static class Account {
        String phone, password, username;
    }

    private static Data data = new Data();
    private static Application app;
    private static User user;

    /** 载入数据文件并注册 SDK 自带的面板与场景服务 */
    public static void init(Application application) {
        app = application;
        PreferencesUtil.init(application);
        // Every init clears the signed-in user in this stub, so isLogin stays false until
        // loginWithPhonePassword succeeds again; the Tuya SDK instead keeps a signed-in session
        // across app starts.
        user = null;
        String file = System.getProperty("tuya.data", "stubs/tuya.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        } catch (Exception e) {
            Log.w("TuyaHomeSdk", "no data from " + file, e);
            data = new Data();
        }
        for (HomeBean home : data.homes) {
            for (RoomBean room : home.getRooms()) {
                for (DeviceBean d : home.getDeviceList()) {
                    if (room.getDevIds() != null && room.getDevIds().contains(d.getDevId())) room.getDeviceList().add(d);
                }
            }
        }
        MicroServiceManager.getInstance().registerService(AbsPanelCallerService.class, new AbsPanelCallerService() {
        });
        MicroServiceManager.getInstance().registerService(ITuyaSceneBusinessService.class, (activity, homeId, scene, requestCode) ->
                Toast.makeText(activity, "打开场景编辑: " + scene.getName(), Toast.LENGTH_SHORT).show());
    }

    /** 回调像 SDK 一样异步到主线程 */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static HomeBean home(long homeId) {
        for (HomeBean h : data.homes) if (h.getHomeId() == homeId) return h;
        return null;
    }

    private static HomeBean homeOfDevice(String devId) {
        for (HomeBean h : data.homes) for (DeviceBean d : h.getDeviceList()) if (d.getDevId().equals(devId)) return h;
        return null;
    }

    /** 配网"发现"下一个新设备,加入该家庭(及其第一个房间);没有时为 null */
    public static DeviceBean addNewDevice(long homeId) {
        HomeBean h = home(homeId);
        if (h == null && !data.homes.isEmpty()) h = data.homes.get(0);
        if (h == null || data.newDevices.isEmpty()) return null;
        DeviceBean d = data.newDevices.remove(0);
        h.getDeviceList().add(d);
        if (!h.getRooms().isEmpty()) h.getRooms().get(0).getDeviceList().add(d);
        return d;
    }

    public static UserInstance getUserInstance() {
        return new UserInstance();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static DataInstance getDataInstance() {
        return new DataInstance();
    }

    public static SceneManager getSceneManagerInstance() {
        return new SceneManager();
    }

    public static Scene newSceneInstance(String sceneId) {
        return new Scene(sceneId);
    }

    public static Device newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static Group newGroupInstance(long groupId) {
        return new Group(groupId);
    }

    public static class UserInstance {
        public boolean isLogin() {
            return user != null;
        }

        /**
         * The country code is ignored in this stub, which matches the phone alone; the Tuya SDK
         * uses the country code together with the phone number to find the account.
         */
        public void loginWithPhonePassword(String countryCode, String phone, String password, ILoginCallback callback) {
            Account a = data.user;
            if (a == null || phone == null || !phone.equals(a.phone)) {
                post(() -> callback.onError("USER_NOT_EXISTS", "账号不存在"));
            } else if (!Objects.equals(a.password, password)) {
                post(() -> callback.onError("USER_PASSWD_WRONG", "密码错误"));
            } else {
                user = new User(a.phone, a.username);
                post(() -> callback.onSuccess(user));
            }
        }
    }

    public static class HomeManager {
        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            // The beans here already hold their rooms, devices, groups and scenes, whereas the
            // Tuya SDK's home list carries only basic home data until getHomeDetail is called.
            List<HomeBean> homes = new ArrayList<>(data.homes);
            post(() -> callback.onSuccess(homes));
        }
    }

    public static class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            HomeBean h = home(homeId);
            post(() -> {
                if (h == null) callback.onError("HOME_NOT_EXISTS", "家庭不存在");
                else callback.onSuccess(h);
            });
        }

        /** 设备、群组的变化由页面刷新时重新拉取,不另行通知 */
        public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        }
    }

    /** 已拉取的数据(这里即云端数据本身),同步返回 */
    public static class DataInstance {
        public HomeBean getHomeBean(long homeId) {
            return home(homeId);
        }

        public DeviceBean getDeviceBean(String devId) {
            HomeBean h = homeOfDevice(devId);
            if (h != null) for (DeviceBean d : h.getDeviceList()) if (d.getDevId().equals(devId)) return d;
            return null;
        }

        public GroupBean getGroupBean(long groupId) {
            for (HomeBean h : data.homes) for (GroupBean g : h.getGroupList()) if (g.getId() == groupId) return g;
            return null;
        }
    }

    public static class SceneManager {
        /** 未知家庭没有场景 */
        public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback) {
            HomeBean h = home(homeId);
            List<SceneBean> list = h == null ? new ArrayList<>() : new ArrayList<>(h.getScenes());
            post(() -> callback.onSuccess(list));
        }
    }

    public static class Scene {
        private final String sceneId;

        Scene(String sceneId) {
            this.sceneId = sceneId;
        }

        private SceneBean find() {
            for (HomeBean h : data.homes) for (SceneBean s : h.getScenes()) if (s.getId().equals(sceneId)) return s;
            return null;
        }

        public void executeScene(IResultCallback callback) {
            SceneBean s = find();
            post(() -> {
                if (s == null) callback.onError("SCENE_NOT_EXISTS", "场景不存在");
                else if (s.isFail()) callback.onError("SCENE_EXECUTE_FAILED", "场景执行失败");
                else callback.onSuccess();
            });
        }
    }

    public static class Device {
        private final String devId;

        Device(String devId) {
            this.devId = devId;
        }

        public void removeDevice(IResultCallback callback) {
            HomeBean h = homeOfDevice(devId);
            if (h == null) {
                post(() -> callback.onError("DEVICE_NOT_EXISTS", "设备不存在"));
                return;
            }
            h.getDeviceList().removeIf(d -> d.getDevId().equals(devId));
            for (RoomBean r : h.getRooms()) r.getDeviceList().removeIf(d -> d.getDevId().equals(devId));
            for (GroupBean g : h.getGroupList()) if (g.getDevIds() != null) g.getDevIds().remove(devId);
            post(callback::onSuccess);
        }
    }

    public static class Group {
        private final long groupId;

        Group(long groupId) {
            this.groupId = groupId;
        }

        public void dismissGroup(IResultCallback callback) {
            for (HomeBean h : data.homes) {
                if (h.getGroupList().removeIf(g -> g.getId() == groupId)) {
                    post(callback::onSuccess);
                    return;
                }
            }
            post(() -> callback.onError("GROUP_NOT_EXISTS", "群组不存在"));
        }
    }
}

// Stand-in for Espressif ESPTouch's IEsptouchTask: sends the Wi-Fi settings to devices and collects their answers.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void interrupt();

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}

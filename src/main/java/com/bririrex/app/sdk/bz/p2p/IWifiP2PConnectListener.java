/*
 * Callbacks for the start, failure and success of a Wi-Fi P2P connection.
 */
package com.bririrex.app.sdk.bz.p2p;

import com.bririrex.app.sdk.bz.devmgr.model.Device;

public interface IWifiP2PConnectListener {

    void connectStart();

    void connectOnFial(int state);

    void connected(Device device);

}

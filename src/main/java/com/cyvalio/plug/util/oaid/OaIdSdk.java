package com.cyvalio.plug.util.oaid;

import android.content.Context;
import android.util.Log;

import com.cyvalio.plug.util.oaid.core.loader.MdidAltLoader;
import com.cyvalio.plug.util.oaid.core.loader.MdidCertLoader;
import com.cyvalio.plug.util.oaid.core.loader.MdidLoader;

/**
 * Reads the device's OAID through whichever version of the device's OAID service the three Mdid
 * loaders find: the newest supported one is asked; when none is there, that is logged.
 */
public class OaIdSdk {
    public static final String TAG = "OaIdSdk";

    /** Told the OAID once the service answers; null when there is none. */
    public interface OaIdCallback {
        void onResult(String oaid);
    }

    private static OaIdSdk instance;

    public static synchronized OaIdSdk getInstance() {
        if (instance == null) {
            instance = new OaIdSdk();
        }
        return instance;
    }

    public void onCreate(Context context) {
        OaIdCallback callback = new OaIdCallback() {
            @Override
            public void onResult(String result) {
                Log.i(TAG, result == null ? "oaid not available" : "oaid received");
            }
        };
        MdidCertLoader certLoader = MdidCertLoader.getInstance();
        if (MdidCertLoader.isSupported()) {
            certLoader.init(context, callback);
            return;
        }
        MdidAltLoader.getInstance();
        if (MdidAltLoader.isSupported()) {
            MdidAltLoader.init(context, callback);
            return;
        }
        MdidLoader.getInstance();
        if (MdidLoader.isSupported()) {
            MdidLoader.init(context, callback);
            return;
        }
        Log.i(TAG, "no oaid service on this device");
    }
}

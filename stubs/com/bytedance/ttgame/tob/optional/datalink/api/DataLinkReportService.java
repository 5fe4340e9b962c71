package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;

/**
 * Stand-in for the Douyin SDK's older report entry
 * (com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService): forwards to the
 * data-link service of GBCommonSDK, so it takes a report only once the SDK is initialized.
 */
public class DataLinkReportService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() {
        return GBCommonSDK.getService(IDataLinkService.class).onGameActive();
    }
}

/*
 * Builds every endpoint URL as an interface constant, evaluated once when the interface is
 * initialized from AppConfig.environment. Each host is chosen by a single test: DEV gives the QA
 * host and every other environment gives the production host. Endpoints are the chosen host joined
 * to a path, and several aliases point at the same string so that callers with different naming
 * conventions share one address.
 */
package com.pelsavio.amway.boku.logic.api;

import com.pelsavio.amway.boku.AppConfig;
import com.pelsavio.amway.boku.env.Environment2;

/**
 * <p>作用:<p>
 * <p>API接口常量表。</p>
 */
public interface ApiConstants {
    String serverHost = AppConfig.environment == Environment2.DEV ? AppConfig.ServerUrls.bokuQaUrl
            : AppConfig.ServerUrls.bokuUrl;
    String backendHost = AppConfig.environment == Environment2.DEV ? AppConfig.ServerUrls.bokuQaBackupUrl
            : AppConfig.ServerUrls.bokuPort8080Url;
    /**
     * resolveEsbHost returns the same esbUrl for every environment.
     */
    String esbHost = resolveEsbHost();

    // 各环境使用同一个ESB地址
    private static String resolveEsbHost() {
        boolean isDev = AppConfig.environment == Environment2.DEV;
        return AppConfig.ServerUrls.esbUrl;
    }

    String dataHost = AppConfig.environment == Environment2.DEV ? AppConfig.ServerUrls.ossDataUrl
            : AppConfig.ServerUrls.ossDataUrlProd;
    String learningHost = AppConfig.environment == Environment2.DEV ? AppConfig.ServerUrls.learningQaUrl
            : AppConfig.ServerUrls.learningUrl;
    String questionnaireUrl = backendHost + "/boku/bokuData/queryQuestionnaire";
    String remoteUrl = backendHost + "/boku/remote";
    String recordsUrl = backendHost + "/boku/bokuRecords/";
    String dataUrl = backendHost + "/boku/bokuData/";
    String forgetPasswordUrl = backendHost + "/boku/forgetpassword";
    String versionUrl = backendHost + "/boku/bokuData/queryVersionResult?platform=android";
    String popConfigUrl = backendHost + "/boku/bokuData/queryPopConfigResult";
    /**
     * This ends in "?", and trainVideoUrl and refreshAllUrl end in "date=", so callers must append
     * the query parameters or the date value themselves.
     */
    String insertSearchUrl = backendHost + "/boku/bokuRecords/insertSearchRecords?";
    String trainVideoUrl = backendHost + "/boku/bokuData/getTrainVideoRecords?date=";
    String refreshAllUrl = backendHost + "/boku/bokuData/refreshAll?date=";
    String trainingPageUrl = learningHost + "Training/module/Training.html";
    /** 收藏/播放列表/行为记录的操作名都拼在记录地址后（UserAnalysisConstant） */
    String favorApiBaseUrl = recordsUrl;
    String C_FAVOR_ECS_URL = recordsUrl;
    String baseUrl = recordsUrl;
    String BASE_URL = recordsUrl;
    String ANALYSIS_URL = recordsUrl;
    String ANALYSIS_PLAYLIST_URL = recordsUrl;
    /** method=video.sync / statics.sync 走同一个 remote 接口 */
    String videoSyncUrl = remoteUrl;
    String staticsUrl = remoteUrl;
    /** 调用方在后面拼上时间 */
    String VIDEO_SYNC_URL = refreshAllUrl;
    String ANSWER_URL = questionnaireUrl;
}

package com.pelsavio.amway.boku.logic.api;

/**
 * <p>作用:<p>
 * <p>API接口常量表。</p>
 */
public interface ApiConstantsVariantC extends ApiConstants {
    /** 收藏/播放列表/行为记录的操作名都拼在记录地址后（UserAnalysisConstant） */
    String favorApiBaseUrl = recordsUrl;
    String C_FAVOR_ECS_URL_VARIANTC = recordsUrl;
    String baseUrl = recordsUrl;
    String BASE_URL = recordsUrl;
    String ANALYSIS_URL = recordsUrl;
    String ANALYSIS_PLAYLIST_URL = recordsUrl;
}

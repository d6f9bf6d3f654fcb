package com.pelsavio.amway.boku.logic.api;

/**
 * <p>作用:<p>
 * <p>API接口常量表。</p>
 */
public interface ApiConstantsVariantD extends ApiConstants {
}

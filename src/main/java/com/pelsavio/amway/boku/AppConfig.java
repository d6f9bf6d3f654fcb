/*
 * Holds the build's environment choice and the raw server addresses that other classes pick from.
 * ServerUrls keeps the host strings. DomainConfig and developMode are derived from ServerUrls and
 * environment when their class is first initialized, so reassigning those sources afterwards
 * leaves the derived values as they were. developMode takes the DevelopMode constant with the same
 * name as environment, so DevelopMode needs a constant of that name or initialization throws
 * IllegalArgumentException.
 */
package com.pelsavio.amway.boku;

import com.pelsavio.amway.boku.env.Environment2;
import com.pelsavio.amway.boku.system.DevelopMode;

/**
 * <p>作用:<p>
 * <p>URL参数设置在这里</p>
 */
public class AppConfig {

    /**
     * ApiConstants switches to the QA and test hosts only when this is DEV; QA_IN, QA_OUT and
     * PRODUCT all resolve to the production hosts there.
     */
    public static Environment2 environment = Environment2.PRODUCT;

    public static class ServerUrls {
        public static  String learningQaUrl      = "http://learning-qa.example/";
        public static  String learningUrl        = "http://learning.example/";
        public static  String bokuQaUrl          = "http://qa.example:8092";
        public static  String bokuUrl            = "http://app.example";
        public static  String bokuQaBackupUrl    = "http://qa.example:8071";
        public static  String bokuPort8080Url    = "http://app.example:8080";
        public static  String esbUrl             = "https://esb.example/";
        public static  String ossDataUrl         = "http://data.example/boku/";
        /**
         * This holds the same string as ossDataUrl, so dataHost comes out the same whichever
         * environment is chosen.
         */
        public static  String ossDataUrlProd     = "http://data.example/boku/";
    }

    /**
     * The same choice as environment, for logic.constant.CommonConstant.
     */
    public static DevelopMode developMode = DevelopMode.valueOf(environment.name());

    /**
     * The hosts of CommonConstant, the same as ApiConstants': BOKU_DOMAIN = serverHost,
     * BOKU_SERVER = backendHost, USER_DOMAIN = esbHost, RES_DOMAIN = dataHost.
     */
    public static class DomainConfig {
        /**
         * Each field here is a copy taken when DomainConfig is first loaded, so changing a
         * ServerUrls value after that does not reach these.
         */
        public static String BOKU_DOMAIN_UAT = ServerUrls.bokuQaUrl;
        public static String BOKU_DOMAIN_PRODUCT = ServerUrls.bokuUrl;
        public static String BOKU_SERVER_DOMAIN_UAT = ServerUrls.bokuQaBackupUrl;
        public static String BOKU_SERVER_DOMAIN_PRODUCT = ServerUrls.bokuPort8080Url;
        public static String USER_DOMAIN = ServerUrls.esbUrl;
        public static String RES_UAT_DOMAIN = ServerUrls.ossDataUrl;
        public static String RES_PRODUCT_DOMAIN = ServerUrls.ossDataUrlProd;
    }
}

/*
 * Holds version strings for the SDK and its OCR component, plus a build identifier.
 */
package com.ixrerex.netswipe.sdk.ocr;

public class BuildInfo {
    public static String sdkVersion         = "1.6.0";
    public static String ocrVersion         = "1.11.0";
    public static String ocrBuildNumber     = "de28ebe1e55dcc4c02f433a3dd5ba4847385a7948acbeffb487261ed46cd1948";
}

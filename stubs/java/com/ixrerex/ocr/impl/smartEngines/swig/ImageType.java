// Stand-in for the native card-recognition engine's Java wrappers (com.ixrerex.ocr.impl.smartEngines.swig),
// which with their native libraries cannot be had: the engine finds no card in any frame, so the
// scan screen runs and the manual entry takes over.
package com.ixrerex.ocr.impl.smartEngines.swig;

public enum ImageType {
    YUV420
}

// Stand-in for the native card-recognition engine's Java wrappers (com.ixrerex.ocr.impl.smartEngines.swig),
// which with their native libraries cannot be had: the engine finds no card in any frame, so the
// scan screen runs and the manual entry takes over.
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.util.HashMap;
import java.util.Map;

public class EngineConfig {
    final Map<String, Object> values = new HashMap<String, Object>();

    public void set(String key, String value) throws DetectionException {
        values.put(key, value);
    }

    public void set(String key, double value) throws DetectionException {
        values.put(key, value);
    }

    public void set(String key, int value) throws DetectionException {
        values.put(key, value);
    }
}

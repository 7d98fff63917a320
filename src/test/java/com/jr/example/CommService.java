/*
 * Serves one in-memory dictionary, sex, mapping 1 to 男 and 2 to 女.
 */
package com.jr.example;

import com.jr.sdk.service.ICommService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 示例字典：sex
 */
@Service
public class CommService implements ICommService {
    private final Map<String, Map<String, String>> dicts = new HashMap<>();

    public CommService() {
        Map<String, String> sex = new HashMap<>();
        sex.put("1", "男");
        sex.put("2", "女");
        dicts.put("sex", sex);
    }

    @Override
    public Map<String, Map<String, String>> listByDictCode(List<String> dictCodes, boolean byValue) {
        Map<String, Map<String, String>> result = new HashMap<>();
        // Unknown codes are left out, and the stored inner map itself goes into the result, so a
        // caller's changes would alter the dictionary.
        for (String code : dictCodes) {
            if (dicts.containsKey(code)) {
                result.put(code, dicts.get(code));
            }
        }
        return result;
    }
}

package com.cyvedex.bbs.service;

import com.cyvedex.bbs.domain.SensitiveWord;
import com.cyvedex.bbs.persistence.SensitiveWordMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;
import com.simple.mybatis.JpaCriteria;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The words that send a post to manual review: the app's own and those of app "0".
 */
@Service
public class SensitiveWordService extends BaseService<SensitiveWord> {

    @Autowired
    private SensitiveWordMapper mapper;

    @Override
    public CrudMapper<SensitiveWord> getMapper() {
        return mapper;
    }

    /**
     * The words found in the text, ignoring case; empty when none (or no text).
     */
    public Set<String> getSensitiveWord(String text) {
        Set<String> found = new LinkedHashSet<>();
        if (StringUtil.isBlank(text)) {
            return found;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (SensitiveWord word : selectList(JpaCriteria.builder().in("appId", getAppId(), "0").eq("isDeleted", false))) {
            if (StringUtil.isNotBlank(word.getWord()) && lower.contains(word.getWord().toLowerCase(Locale.ROOT))) {
                found.add(word.getWord());
            }
        }
        return found;
    }
}

package com.cyvedex.base.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.model.interfaces.HasConfigKey;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The settings of each app, by key. getByKey and getCache read through a Redis cache of the
 * live row, which every write through this service clears.
 */
@Service
public class ConfigService extends BaseService<Config> {

    static final String CACHE_PREFIX = "config_";
    static final long CACHE_SECONDS = 3600;

    @Autowired
    private ConfigMapper configMapper;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<Config> getMapper() {
        return configMapper;
    }

    /**
     * The live config of the current app, from the cache; null if there is none.
     */
    public Config getByKey(String key) {
        return getCache(key, getAppId());
    }

    /**
     * The live config of the app, from the cache; null if there is none.
     */
    public Config getCache(String key, String appId) {
        String cacheKey = cacheKey(key, appId);
        Config config = simpleRedisTemplate.get(cacheKey, Config.class);
        if (config == null) {
            config = select(live(key, appId));
            if (config != null) {
                simpleRedisTemplate.set(cacheKey, config, CACHE_SECONDS);
            }
        }
        return config;
    }

    /**
     * The live config of the current app, read from the database; null if there is none.
     */
    public Config selectByKey(String key) {
        return select(live(key, getAppId()));
    }

    /**
     * The config of the app, read from the database: the live row, else a deleted one, else null.
     */
    public Config selectByKey(String key, String appId) {
        return select(JpaCriteria.builder().eq("key", key).eq("appId", appId).orderBy("isDeleted, updateTime desc"));
    }

    /**
     * The app's live configs whose keys the items name, by key.
     */
    public Map<String, Config> selectAsMapByKeyList(String appId, List<? extends HasConfigKey> items) {
        Object[] keys = items.stream().map(HasConfigKey::getKey).distinct().toArray();
        Map<String, Config> map = new HashMap<>();
        for (Config config : selectList(JpaCriteria.builder().in("key", keys).eq("appId", appId).eq("isDeleted", false))) {
            map.put(config.getKey(), config);
        }
        return map;
    }

    /**
     * A new config of the app, not yet saved.
     */
    public Config create(String appId, Integer type, String key, String name, String value, String defaultValue, Integer showType,
            String description, Short seqNum, Boolean isVisible) {
        Config config = new Config();
        config.setAppId(appId);
        config.setType(type);
        config.setKey(key);
        config.setName(name);
        config.setValue(value);
        config.setDefaultValue(defaultValue);
        config.setShowType(showType);
        config.setDescription(description);
        config.setSeqNum(seqNum);
        config.setIsVisible(isVisible);
        return config;
    }

    /**
     * A new config of the current app, not yet saved.
     */
    public Config create(Integer type, String key, String name, String value, String defaultValue, Integer showType, String description,
            Short seqNum, Boolean isVisible) {
        return create(getAppId(), type, key, name, value, defaultValue, showType, description, seqNum, isVisible);
    }

    @Override
    public int insert(Config config) {
        return write(config, () -> super.insert(config));
    }

    @Override
    public int insertBatch(List<Config> list) {
        int rows = super.insertBatch(list);
        if (list != null) {
            list.forEach(this::evict);
        }
        return rows;
    }

    @Override
    public int update(Config config) {
        return write(config, () -> super.update(config));
    }

    @Override
    public int updateSelective(Config config) {
        return write(config, () -> super.updateSelective(config));
    }

    @Override
    public int updateDelete(String id) {
        Config stored = selectById(id);
        int rows = super.updateDelete(id);
        evict(stored);
        return rows;
    }

    @Override
    public int deleteById(String id) {
        Config stored = selectById(id);
        int rows = super.deleteById(id);
        evict(stored);
        return rows;
    }

    /**
     * Runs the write, then drops the cached rows of the key the config was stored under before
     * and of the key it is stored under now (a changed key clears the old one).
     */
    private int write(Config config, IntSupplier write) {
        Config before = config.getId() == null ? null : selectById(config.getId());
        int rows = write.getAsInt();
        evict(before);
        evict(selectById(config.getId()));
        return rows;
    }

    private void evict(Config config) {
        if (config != null && config.getKey() != null && config.getAppId() != null) {
            simpleRedisTemplate.delete(cacheKey(config.getKey(), config.getAppId()));
        }
    }

    private static JpaCriteria live(String key, String appId) {
        return JpaCriteria.builder().eq("key", key).eq("appId", appId).eq("isDeleted", false);
    }

    private static String cacheKey(String key, String appId) {
        return CACHE_PREFIX + appId + "_" + key;
    }
}

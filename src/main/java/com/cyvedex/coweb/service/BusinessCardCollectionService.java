/*
 * Records which members have collected which business cards and marks that state onto card lists.
 * Collecting inserts a row, raises the card's collect count and writes a Redis hash entry;
 * cancelling undoes all three, but only when a row was actually deleted. The assembleCollect
 * methods read the Redis hash rather than the database, so collect and cancelCollect must keep
 * that hash in step with the table.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.BusinessCardCollection;
import com.cyvedex.coweb.domain.interfaces.CollectableBusinessCard;
import com.cyvedex.coweb.persistence.BusinessCardCollectionMapper;
import com.cyvedex.coweb.persistence.BusinessCardMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessCardCollectionService extends CrudService<BusinessCardCollection> {
    @Autowired
    private BusinessCardMapper cardMapper;
    @Autowired
    private BusinessCardCollectionMapper mapper;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    public CrudMapper<BusinessCardCollection> getMapper() {
        return mapper;
    }

    /**
     * Unlike assembleCollect, which only looks at the cache, this is a database check; it is true
     * once any row exists for the card and member pair.
     */
    public boolean collected(String businessCardId, String memberId) {
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("businessCardId", businessCardId)
            .eq("memberId", memberId);

        return mapper.selectCount(criteria) > 0;
    }

    @Transactional
    public void collect(String businessCardId, String memberId) {
        BusinessCardCollection collection = new BusinessCardCollection();
        collection.setBusinessCardId(businessCardId);
        collection.setCreateTime(new Date());
        collection.setMemberId(memberId);

        mapper.insert(collection);

        // 需要放到事务中
        cardMapper.addCollectQuantity(businessCardId);

        // 缓存更新
        cacheCollect(businessCardId, memberId);
    }

    @Transactional
    public void cancelCollect(String businessCardId, String memberId) {
        // 取消收藏
        int rows = mapper.delete(
            JpaCriteria
                .builder()
                .eq("businessCardId", businessCardId)
                .eq("memberId", memberId)
        );


        // Guarding on the deleted row count keeps repeated cancels from pushing the collect
        // quantity below the real number of collections.
        if (rows > 0) {
            // 只有收藏存在时，才会减少数量
            cardMapper.minusCollectQuantity(businessCardId);

            // 从缓存中移除
            removeCacheCollect(businessCardId, memberId);
        }
    }

    /**
     * 组装名片是否被用户收藏属性
     *
     * @param list     名片列表
     * @param memberId 用户ID
     */
    public void assembleCollect(List<? extends CollectableBusinessCard> list, String memberId) {
        // With an empty list or a blank memberId the cards are left unchanged; otherwise a single
        // hash read serves the whole list.
        if (Checker.listNotEmpty(list) && StringUtil.isNotBlank(memberId)) {
            Map<Object, Object> memberCollections = getMemberCollections(memberId);

            for (CollectableBusinessCard businessCard : list) {
                String businessCardId = businessCard.getBusinessCardId();
                // A card counts as collected when its id maps to any non-null value in the
                // member's hash.
                Object cache = memberCollections.get(businessCardId);
                boolean collected = cache != null;
                businessCard.setCollected(collected);
            }
        }
    }

    public void assembleCollect(CollectableBusinessCard collectableBusinessCard, String memberId) {
        // A blank memberId leaves the card's collected flag as it was.
        if (StringUtil.isNotBlank(memberId)) {
            Map<Object, Object> memberCollections = getMemberCollections(memberId);
            String businessCardId = collectableBusinessCard.getBusinessCardId();

            Object cache = memberCollections.get(businessCardId);
            boolean collected = cache != null;
            collectableBusinessCard.setCollected(collected);
        }
    }

    private Map<Object, Object> getMemberCollections(String memberId) {
        // There is one hash per member, keyed by business card id; cacheCollect and
        // removeCacheCollect repeat this prefix, and all three must stay identical.
        String redisKey = "member-collect-business-card-" + memberId;
        return redisTemplate.getMap(redisKey);
    }

    private void cacheCollect(String businessCardId, String memberId) {
        String redisKey = "member-collect-business-card-" + memberId;
        String mapKey = businessCardId;

        // The stored value is only ever tested for null, so 1 is just a marker.
        redisTemplate.putMap(redisKey, mapKey, 1);
    }

    private void removeCacheCollect(String businessCardId, String memberId) {
        String redisKey = "member-collect-business-card-" + memberId;
        String mapKey = businessCardId;

        // Writes null instead of 1, and the null test in assembleCollect reads that as not
        // collected.
        redisTemplate.putMap(redisKey, mapKey, null);
    }
}

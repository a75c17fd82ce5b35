/*
 * Handles business card listing, per-member creation limits, search text, pinning and view
 * counting. Creation goes through insertBusinessCardAndVisibility, which pairs each card with a
 * visibility row sharing its id and fills the card's searchColumn from the fields marked public.
 * The WeChat list passes a LIKE pattern and a fixed ORDER BY fragment to the mapper. The
 * per-member card limit is read from Redis, with a default of 3.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.simple.mybatis.util.ReflectionUtil;
import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.enums.BusinessCardVisibilityType;
import com.cyvedex.coweb.model.response.BusinessCardCollectionListResponse;
import com.cyvedex.coweb.model.response.BusinessCardListResponse;
import com.cyvedex.coweb.model.response.MyBusinessCardListResponse;
import com.cyvedex.coweb.persistence.BusinessCardMapper;
import com.cyvedex.coweb.persistence.BusinessCardVisibilityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessCardService extends CrudService<BusinessCard> {
    @Autowired
    private BusinessCardMapper mapper;
    @Autowired
    private BusinessCardVisibilityMapper visibilityMapper;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    /**
     * These card fields are folded into the search column, in this order. Each name must be a
     * declared field of BusinessCard and must have a matching name-plus-Visibility field in
     * BusinessCardVisibility.
     */
    private String[] searchInTheseProperties = {"name", "company", "position", "phone"};

    public CrudMapper<BusinessCard> getMapper() {
        return mapper;
    }

    public List<BusinessCardListResponse> selectWechatPage(String appId, String keyword, String orderBy, Page page) {
        page.put("appId", appId);
        // The caller's sort key is only compared against known values; what reaches the query is
        // one of four fixed fragments.
        page.put("orderBy", determineOrderBySql("card.", orderBy));

        if (StringUtil.isNotBlank(keyword)) {
            // Wrapped for a contains-style LIKE, so keyword an becomes %an%; a blank keyword adds
            // no parameter at all.
            page.put("keyword", "%" + keyword + "%");
        }

        List<BusinessCardListResponse> list = mapper.selectWechatPage(page);

        if (Checker.listNotEmpty(list)) {
            for (BusinessCardListResponse businessCardListResponse : list) {
                businessCardListResponse.erase();
            }
        }

        return list;
    }

    public List<BusinessCardCollectionListResponse> selectCollectPage(String appId, String memberId, Page page) {
        page.put("appId", appId);
        page.put("memberId", memberId);

        List<BusinessCardCollectionListResponse> list = mapper.selectCollectPage(page);

        if (Checker.listNotEmpty(list)) {
            for (BusinessCardCollectionListResponse r : list) {
                r.erase();
            }
        }

        return list;
    }

    /**
     * Excludes soft-deleted cards and lists the pinned card before the rest, newest first within
     * each group.
     */
    public List<MyBusinessCardListResponse> selectMemberList(String memberId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId", memberId);
        criteria.eq("isDeleted", false);
        criteria.orderBy("top DESC, createTime DESC");
        return super.selectList(criteria, MyBusinessCardListResponse.class);
    }

    @Transactional
    public void insertBusinessCardAndVisibility(BusinessCard businessCard) {
        BusinessCardVisibility visibility = new BusinessCardVisibility();
        BaseDomainUtil.initBaseDomain(visibility, businessCard.getAppId());
        // The visibility row reuses the card's id, which is copied before the card is inserted, so
        // the card id must already be set when this is called.
        visibility.setId(businessCard.getId());

        visibility.setAddressVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setCompanyVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setEmailVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setHonorVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setMemberId(businessCard.getMemberId());
        visibility.setNameVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setPhoneVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setPositionVisibility(BusinessCardVisibilityType.PUBLIC.value());
        visibility.setWechatVisibility(BusinessCardVisibilityType.PUBLIC.value());

        // Must run after every visibility is set, since it reads them, and before the insert, so
        // the search column is stored with the card.
        buildSearchColumn(businessCard, visibility);

        mapper.insert(businessCard);
        visibilityMapper.insert(visibility);
    }

    public boolean overQuantity(String memberId, String appId) {
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("memberId", memberId)
            .eq("isDeleted", false);

        // With the default limit of 3, a member who already holds 3 non-deleted cards is over
        // quantity.
        return mapper.selectCount(criteria) >= getMaxBusinessCardQuantityPerMember(appId);
    }

    public BusinessCard selectByIdAndMemberId(String id, String memberId) {
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("id", id)
            .eq("memberId", memberId);

        return mapper.select(criteria);
    }

    public int getMaxBusinessCardQuantityPerMember(String appId) {
        // 每个App所属成员创建名片数量的上限将不一样
        String key = "max-business-card-quantity-per-member-" + appId;
        Integer quantity = redisTemplate.get("max-business-card-quantity-per-member-" + appId, Integer.class);

        // On a cache miss the default 3 is written back, so an app's limit can later be changed by
        // editing this Redis key.
        if (quantity == null) {
            quantity = 3;
            redisTemplate.set(key, quantity);
        }

        return quantity;
    }

    public String buildSearchColumn(BusinessCard businessCard, BusinessCardVisibility visibility) {
        Map<String, Field> fieldMap = ReflectionUtil.getDeclaredFields(BusinessCard.class);
        Map<String, Field> visibilityFieldMap = ReflectionUtil.getDeclaredFields(BusinessCardVisibility.class);

        StringBuffer searchColumn = new StringBuffer();

        // Only non-null values whose visibility equals PUBLIC are appended, with no separator; for
        // example, name Wang and phone 123 marked public with company hidden give Wang123.
        for (String property : searchInTheseProperties) {
            Field field = fieldMap.get(property);
            Object value = ReflectionUtil.getValue(field, businessCard);

            if (value != null) {
                Field visibilityField = visibilityFieldMap.get(property + "Visibility");
                // The visibility value is cast to String, so each of these visibility fields must
                // hold a String.
                String propertyVisibility = (String) ReflectionUtil.getValue(visibilityField, visibility);

                if (StringUtil.equals(propertyVisibility, BusinessCardVisibilityType.PUBLIC.value())) {
                    // 此字段值最为公开，需要查到
                    if (value instanceof String) {
                        searchColumn.append((String) value);
                    } else {
                        searchColumn.append(value.toString());
                    }
                }
            }
        }

        String searchColumnString = searchColumn.toString();
        businessCard.setSearchColumn(searchColumnString);

        return searchColumnString;
    }

    /**
     * 快捷设置名片为置顶名片
     *
     * @param id       名片ID
     * @param memberId 用户ID
     */
    public void setTop(String id, String memberId) {
        // Unpinning all of the member's cards first and then pinning the chosen one leaves only
        // that card pinned; the reverse order would unpin the new choice.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.set("top", 0);
        criteria.eq("memberId", memberId);
        mapper.updateSelective(criteria);

        BusinessCard param = new BusinessCard();
        param.setId(id);
        param.setUpdateTime(new Date());
        param.setTop(1);

        mapper.updateSelective(param);
    }

    /**
     * 取消置顶
     *
     * @param id 名片ID
     */
    public void cancelTop(String id) {
        // Also stamps updateTime, which the more-active-first sort orders by.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.set("top", 0);
        criteria.set("updateTime", new Date());
        criteria.eq("id", id);

        mapper.updateSelective(criteria);
    }

    @Async
    public void addViewQuantityAsync(String id) {
        mapper.addViewQuantity(id);
    }

    private String determineOrderBySql(String businessCardAlias, String orderBy) {
        // When orderBy is null or unknown, the default is newest first by create_time; for
        // example, more-view-first sorts by view_quantity descending instead.
        String orderBySql = businessCardAlias + " create_time DESC";

        if (StringUtil.equals(orderBy, "more-collect-first")) {
            orderBySql = businessCardAlias + " collect_quantity DESC";
        } else if (StringUtil.equals(orderBy, "more-view-first")) {
            orderBySql = businessCardAlias + " view_quantity DESC";
        } else if (StringUtil.equals(orderBy, "more-active-first")) {
            orderBySql = businessCardAlias + " update_time DESC";
        }

        return orderBySql;
    }
}

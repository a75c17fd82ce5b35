/*
 * Serves the "my" menu of a mini program by combining system entries, stored with appId "0", with
 * the current app's override rows from MiniProgramAppMyMenuService. getByAppId does this merge in
 * memory and sorts the result. get and getByAppMobile hand the app id to custom mapper queries.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.MiniProgramAppMyMenu;
import com.cyvedex.coweb.domain.MiniProgramMyMenu;
import com.cyvedex.coweb.persistence.MiniProgramMyMenuMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MiniProgramMyMenuService extends BaseService<MiniProgramMyMenu> {
    @Autowired
    private MiniProgramMyMenuMapper miniProgramMyMenuMapper;

    @Autowired
    private MiniProgramAppMyMenuService miniProgramAppMyMenuService;

    @Override
    public CrudMapper<MiniProgramMyMenu> getMapper() {
        return miniProgramMyMenuMapper;
    }

    @Transactional
    public List<MiniProgramMyMenu> get() {
        return miniProgramMyMenuMapper.get(getAppId());
    }

    @Transactional
    public List<MiniProgramMyMenu> getByAppId() {
        List<MiniProgramMyMenu> systemMenu = selectList(JpaCriteria.builder().eq("appId", "0").eq("isDeleted", false));
        List<MiniProgramAppMyMenu> appMenu = miniProgramAppMyMenuService.selectList(JpaCriteria.builder().eq("appId", getAppId()));

        // Every system entry gets the current app id. If an override row points at the entry
        // through miniProgramMyMenuId, the entry takes the override's id, display flag, name and
        // order; with several matches the last one wins. Nothing is written back.
        for (MiniProgramMyMenu miniProgramMyMenu : systemMenu) {
            boolean flag = true;
            miniProgramMyMenu.setAppId(getAppId());
            for (MiniProgramAppMyMenu miniProgramAppMyMenu : appMenu) {
                if (miniProgramAppMyMenu.getMiniProgramMyMenuId().equals(miniProgramMyMenu.getId())) {
                    miniProgramMyMenu.setId(miniProgramAppMyMenu.getId());
                    miniProgramMyMenu.setIsDisplay(miniProgramAppMyMenu.getIsDisplay());
                    miniProgramMyMenu.setShowName(miniProgramAppMyMenu.getShowName());
                    miniProgramMyMenu.setSeqNum2(miniProgramAppMyMenu.getSeqNum());
                    miniProgramMyMenu.setMiniProgramMyMenuId(miniProgramAppMyMenu.getMiniProgramMyMenuId());
                    flag = false;
                }
            }
            // 应用没有改菜单时 显示系统预设的名称 统一之后 id变为空
            if (flag) {
                // Without an override the entry is hidden and keeps its title and order. Its own
                // id moves into miniProgramMyMenuId and its id becomes empty. Afterwards
                // miniProgramMyMenuId always names the system entry, and a non-empty id marks an
                // existing override.
                miniProgramMyMenu.setIsDisplay(false);
                miniProgramMyMenu.setShowName(miniProgramMyMenu.getTitle());
                miniProgramMyMenu.setSeqNum2(miniProgramMyMenu.getSeqNum());
                miniProgramMyMenu.setMiniProgramMyMenuId(miniProgramMyMenu.getId());
                miniProgramMyMenu.setId("");
            }

        }
        // Sorts descending by seqNum2, breaking ties by seqNum descending. For example, seqNum2 5
        // comes before 3, and two entries with seqNum2 4 are ordered with the larger seqNum first.
        systemMenu.sort((o1, o2) -> {
            if (o2.getSeqNum2().intValue() - o1.getSeqNum2().intValue() == 0) {
                return o2.getSeqNum().intValue() - o1.getSeqNum().intValue();
            }
            else {
                return o2.getSeqNum2().intValue() - o1.getSeqNum2().intValue();
            }

        });
        return systemMenu;
    }

    public List<MiniProgramMyMenu> getByAppMobile(String appId) {
        return miniProgramMyMenuMapper.getByAppMobile(appId);
    }
}

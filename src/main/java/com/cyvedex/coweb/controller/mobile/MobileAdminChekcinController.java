/*
 * Mobile admin paged listing of checkins, with each checkin's sign data attached. The page handler
 * loads a page of checkins and collects their dataIds, then fetches all matching SignData in one
 * call. It groups those rows by dataId and assigns each group back to the checkin carrying the
 * same dataId.
 */
package com.cyvedex.coweb.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.service.CheckinService;
import com.cyvedex.base.service.SignDataService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/mobileAdmin/v1/checkin")
public class MobileAdminChekcinController extends CrudController<Checkin> {

    @Autowired
    private CheckinService checkinService;

    @Autowired
    private SignDataService signDataService;

    @Override
    public CrudService<Checkin> getService() {
        return checkinService;
    }
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);

        List<Checkin> list = checkinService.getPage(page);
        // Skipped for a null or empty page, so selectByDataIds is never called with an empty id
        // list.
        if(list!=null && list.size()>0){
            List<String> dataIdList = new LinkedList<>();
            for (Checkin checkin:list){
                dataIdList.add(checkin.getDataId());
            }

            // One batched query covers the whole page instead of one query per checkin.
            List<SignData> datas = signDataService.selectByDataIds(dataIdList,false);
            Map<String,List<SignData>> signMap = new HashMap<>();
            for(SignData sg:datas){
                String dataId = sg.getDataId();
                // Groups rows by dataId; for example rows with dataIds A, A, B give A mapped to
                // two rows and B to one.
                if(!signMap.containsKey(dataId)){
                    signMap.put(dataId,new LinkedList<>());
                }
                List<SignData> tempList = signMap.get(dataId);
                tempList.add(sg);
            }

            for (Checkin checkin:list){
                // A checkin whose dataId matched no sign data gets null from signMap.get, not an
                // empty list.
                checkin.setSignDataList(signMap.get(checkin.getDataId()));
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

}

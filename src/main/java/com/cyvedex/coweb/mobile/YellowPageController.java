/*
 * Serves YellowPage records under /api/v1/yellowPage on top of the generic CRUD controller, adding
 * a single lookup by id and a save-or-update endpoint that takes the record as a JSON body.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.domain.YellowPage;
import com.cyvedex.coweb.service.YellowPageService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/yellowPage")
public class YellowPageController extends CrudController<YellowPage> {

    @Autowired
    private YellowPageService yellowPageService;

    /**
     * Gives the CRUD base class the service its inherited operations use.
     */
    @Override
    public CrudService<YellowPage> getService() {
        return yellowPageService;
    }

    @GetMapping("/get")
    @Override
    public RestResponse get(String id) {
        return RestResponse.success(yellowPageService.get(id));
    }

    /**
     * The body is bound from JSON, and the service's return value is sent back as the response
     * data.
     */
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@RequestBody YellowPage yellowPage) {
        return RestResponse.success(yellowPageService.saveOrUpdate(yellowPage));
    }
}

/*
 * Single GET endpoint that converts a PDF at a fixed local file path to images through PdfUtil and
 * returns whatever pdfToImageAndUpload produces.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.coweb.util.PdfUtil;
import com.cyvedex.web.response.RestResponse;

import java.io.File;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("cowebTest")
@RequestMapping("/cowebTest")
public class TestController  {

    @GetMapping("/testPdfToImage")
    public RestResponse testPdfToImage(){
        // The path is hard-coded, so this only works on a machine where that exact file exists.
        File file = new File("D:\\Work\\Acme\\文档\\汇聚支付\\汇聚支付扫码支付API接口文档 V1.82(1).pdf");
        return RestResponse.success(PdfUtil.pdfToImageAndUpload(file));
    }
}

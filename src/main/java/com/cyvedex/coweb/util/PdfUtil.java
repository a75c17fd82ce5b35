package com.cyvedex.coweb.util;

import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.util.SpringUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.core.env.Environment;

/**
 * PDF pages as images.
 */
public final class PdfUtil {

    private static final float DPI = 144;

    private PdfUtil() {
    }

    /**
     * Renders each page of the PDF to a PNG, uploads it to the object storage of the settings and
     * returns the URLs in page order.
     */
    public static List<String> pdfToImageAndUpload(File pdf) {
        CosAccess access = EnvironmentUtil.createCosAccess(SpringUtil.getBean(Environment.class));
        Shift.throwsIfNull(access, "cos未正确配置，无法上传图片");
        List<String> urls = new ArrayList<>();
        String name = SequenceUtil.createUuid();
        try (PDDocument document = PDDocument.load(pdf)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                BufferedImage image = renderer.renderImageWithDPI(i, DPI);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                urls.add(FileUploadUtil.upload(new ByteArrayInputStream(png.toByteArray()), name + "-" + (i + 1) + ".png", "pdf", access));
            }
        } catch (IOException e) {
            throw new WegoException("PDF转图片失败: " + e.getMessage());
        }
        return urls;
    }
}

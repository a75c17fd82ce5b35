package com.cyvedex.base.util;

import com.cyvedex.exception.WegoException;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.InputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Reads uploaded files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The rows of an uploaded Excel sheet as beans of the class (by its easypoi @Excel fields);
     * an unreadable file is refused.
     */
    public static <T> List<T> importExcel(MultipartFile file, ImportParams params, Class<T> type) {
        try (InputStream in = file.getInputStream()) {
            return ExcelImportUtil.importExcel(in, type, params);
        } catch (Exception e) {
            throw new WegoException("文件读取失败: " + e.getMessage());
        }
    }
}

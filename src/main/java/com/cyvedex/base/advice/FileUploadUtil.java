package com.cyvedex.base.advice;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.SpringUtil;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.UserSpecifiedEndpointBuilder;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.region.Region;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.springframework.core.env.Environment;

/**
 * Uploads files to the object storage. With an address set (coweb.cos.url), objects are put
 * path-style at url/bucket/key; without one, at the region's own service.
 */
public final class FileUploadUtil {

    private FileUploadUtil() {
    }

    /**
     * Stores the stream under its own key in the folder, ending with the file name, and returns
     * the public URL of the stored file.
     */
    public static String upload(InputStream in, String fileName, String folder, CosAccess access) throws IOException {
        String key = folder + "/" + SequenceUtil.createUuid() + "-" + fileName;
        put(access, key, in.readAllBytes());
        String domain = StringUtil.isNotBlank(access.getDomain()) ? access.getDomain() : access.getUrl() + "/" + access.getBucket();
        return domain + "/" + key;
    }

    /**
     * Stores the image as a PNG in the bucket of the file server, with the account of the
     * settings, and returns its path under the server's host.
     */
    public static String upload2Cos(BufferedImage img, String dir, String fileName, FileServer server) {
        CosAccess access = EnvironmentUtil.createCosAccess(SpringUtil.getBean(Environment.class));
        if (access == null) {
            throw new WegoException("cos未正确配置，无法上传图片");
        }
        access.setBucket(server.getBucket());
        access.setRegion(server.getRegion());
        String key = dir + "/" + fileName;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            put(access, key, png.toByteArray());
        } catch (IOException e) {
            throw new WegoException("图片上传失败");
        }
        return "/" + key;
    }

    private static void put(CosAccess access, String key, byte[] bytes) throws IOException {
        ClientConfig config = new ClientConfig(new Region(access.getRegion()));
        if (StringUtil.isNotBlank(access.getUrl())) {
            URI url = URI.create(access.getUrl());
            config.setHttpProtocol("https".equals(url.getScheme()) ? HttpProtocol.https : HttpProtocol.http);
            config.setEndpointBuilder(new UserSpecifiedEndpointBuilder(url.getRawAuthority() + url.getRawPath() + "/" + access.getBucket(), url.getRawAuthority()));
        }
        COSClient client = new COSClient(new BasicCOSCredentials(access.getSecretId(), access.getSecretKey()), config);
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(bytes.length);
            String type = URLConnection.guessContentTypeFromName(key);
            metadata.setContentType(type == null ? "application/octet-stream" : type);
            client.putObject(access.getBucket(), key, new ByteArrayInputStream(bytes), metadata);
        } catch (RuntimeException e) {
            throw new IOException("upload failed: " + e.getMessage(), e);
        } finally {
            client.shutdown();
        }
    }
}

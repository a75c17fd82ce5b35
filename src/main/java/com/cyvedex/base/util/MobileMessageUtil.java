/*
 * Sends one templated SMS to a phone number through the qcloudsms single sender. The sender's HTTP
 * client is swapped for one that redirects each request to the base address in the coweb.sms.url
 * setting. A non-zero result code or any exception during sending becomes a
 * SendMobileMessageFailException. A successful send returns a response carrying the params, the
 * message id and the fee.
 */
package com.cyvedex.base.util;

import com.cyvedex.exception.SendMobileMessageFailException;
import com.cyvedex.web.util.SpringUtil;
import com.github.qcloudsms.SmsSingleSender;
import com.github.qcloudsms.SmsSingleSenderResult;
import com.github.qcloudsms.httpclient.DefaultHTTPClient;
import com.github.qcloudsms.httpclient.HTTPClient;
import com.github.qcloudsms.httpclient.HTTPRequest;
import com.github.qcloudsms.httpclient.HTTPResponse;

import java.net.URI;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * Sends template text messages through the SMS service's single-send API, at the address of the
 * setting coweb.sms.url.
 */
public final class MobileMessageUtil {

    private static final Logger logger = LoggerFactory.getLogger(MobileMessageUtil.class);

    private MobileMessageUtil() {
    }

    /**
     * Sends the template with its parameters to a mainland phone; a refused or failed send throws
     * SendMobileMessageFailException with the reason.
     */
    public static SmsResponse sendMessage(String phone, ArrayList<String> params, Integer templateId, Integer sdkAppId, String sdkAppKey, String sign) {
        // Read from the Spring Environment on each call rather than cached.
        String url = SpringUtil.getBean(Environment.class).getProperty("coweb.sms.url");
        HTTPClient client = new SettingsHttpClient(url);
        try {
            // The phone is sent with country code 86; the last two arguments are left empty.
            SmsSingleSenderResult result = new SmsSingleSender(sdkAppId, sdkAppKey, client)
                    .sendWithParam("86", phone, templateId, params, sign, "", "");
            if (result.result != 0) {
                throw new SendMobileMessageFailException("短信发送失败: " + result.errMsg);
            }
            SmsResponse response = new SmsResponse();
            response.setParameters(params);
            response.setSid(result.sid);
            response.setFee(result.fee);
            return response;
        } catch (SendMobileMessageFailException e) {
            // Rethrown as is, so the result's own error message is not replaced by the generic one
            // below.
            throw e;
        } catch (Exception e) {
            logger.error("sms send failed", e);
            throw new SendMobileMessageFailException("短信发送失败");
        } finally {
            // Runs on success and failure alike, closing the wrapped default client.
            client.close();
        }
    }

    /**
     * Sends the client's requests to the set address, keeping their path.
     */
    private static class SettingsHttpClient implements HTTPClient {

        private final DefaultHTTPClient http = new DefaultHTTPClient();
        private final String url;

        SettingsHttpClient(String url) {
            this.url = url;
        }

        @Override
        public HTTPResponse fetch(HTTPRequest request) throws java.io.IOException, java.net.URISyntaxException {
            // Only the path of the URL the sender built is kept; its scheme, host and any query
            // string are replaced by the configured base address.
            request.url = url + new URI(request.url).getPath();
            return http.fetch(request);
        }

        @Override
        public void close() {
            http.close();
        }
    }
}

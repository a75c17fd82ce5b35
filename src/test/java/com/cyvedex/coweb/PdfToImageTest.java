/*
 * The test endpoint reads a PDF at the fixed path in PDF and answers with one stored image URL per
 * page. The test first checks the error without the file, then writes a two-page blank PDF there
 * with PDFBox, fetches the second page's URL over HTTP and checks it begins with the PNG
 * signature. The finally block deletes the written file even when an assertion fails.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

/**
 * J46: the PDF that the test endpoint names (a file of the working folder here) comes back as
 * one stored PNG per page.
 */
class PdfToImageTest extends ApiTest {

    /**
     * Absolute path the endpoint reads; save() below can only succeed where this folder exists.
     */
    private static final File PDF = new File("D:\\Work\\Acme\\文档\\汇聚支付\\汇聚支付扫码支付API接口文档 V1.82(1).pdf");

    @Test
    void pagesAreStoredAsImages() throws Exception {
        // Without the file the endpoint answers code 500.
        assertEquals(500, get("/cowebTest/testPdfToImage").get("code").asInt());

        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            // Two blank pages, so two URLs are expected.
            document.save(PDF);
        }
        try {
            JsonNode urls = get("/cowebTest/testPdfToImage").get("data");
            assertEquals(2, urls.size());
            // A real HTTP client rather than MockMvc, since the URL points at the stored file.
            byte[] png = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(urls.get(1).asText())).build(),
                    HttpResponse.BodyHandlers.ofByteArray()).body();
            // 0x89 followed by "PNG" are the first four bytes of the PNG signature.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        } finally {
            PDF.delete();
        }
    }
}

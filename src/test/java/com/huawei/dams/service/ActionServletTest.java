/*
 * Starts the web app in an embedded Tomcat on a database of three P1/T1 rows and posts request
 * bodies to GetPictureWithData over HTTP. A matching range must produce a chart served under
 * images/, unusable requests get an empty response, and a malformed body gets a 500. Tomcat is
 * started once before all tests and stopped after them.
 */
package com.huawei.dams.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.dams.TestData;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web app in an embedded Tomcat and calls GetPictureWithData over HTTP.
 */
public class ActionServletTest
{
    private static Tomcat tomcat;
    
    private static String base;
    
    @BeforeClass
    public static void start() throws Exception
    {
        TestData.createDatabase(
                "insert into tDamsStation values ('P1', 'T1', 2020, 3, 5, -35.2, -33.1)",
                "insert into tDamsStation values ('P1', 'T1', 2020, 10, 12, -31.4, -36.8)",
                "insert into tDamsStation values ('P1', 'T1', 2021, 4, 20, -38.0, -34.5)");
        tomcat = new Tomcat();
        tomcat.setBaseDir("target/test-tomcat");
        // Port 0 lets the system pick a free port, which is read back below to build base.
        tomcat.setPort(0);
        // The app is served straight from src/main/webapp, so the chart checked below is fetched
        // from its images folder.
        tomcat.addWebapp("/app", new File("src/main/webapp").getAbsolutePath());
        tomcat.start();
        base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/app/";
    }
    
    @AfterClass
    public static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
    }
    
    private static HttpURLConnection send(String body) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "service/GetPictureWithData").openConnection();
        // Enabling output turns the request into a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream())
        {
            out.write(body.getBytes("UTF-8"));
        }
        return conn;
    }
    
    private static String post(String body) throws Exception
    {
        // getInputStream throws on an error status, so post suits only requests expected to
        // succeed.
        return IOUtils.toString(send(body).getInputStream(), "UTF-8");
    }
    
    @Test
    public void drawsChartAndAnswersWhereItIsServed() throws Exception
    {
        // Removing an earlier chart ensures the image fetched below was drawn by this request.
        new File("src/main/webapp/images/T1_P1.png").delete();
        String answer = post(TestData.requestXml("type", "T1", "point", "P1", "startYear", "2020",
                "endYear", "2021", "startMonth", "1", "endMonth", "12"));
        assertTrue(answer, answer.contains("<id>T1_P1.png</id>"));
        String url = base + "images/T1_P1.png";
        assertTrue(answer, answer.contains("<url>" + url + "</url>"));
        
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("image/png", conn.getContentType());
        assertNotNull(ImageIO.read(conn.getInputStream()));
    }
    
    @Test
    public void answersEmptyWhenTheRequestCannotBeServed() throws Exception
    {
        String empty = "<GetPictureWithDataResp/>";
        // An empty body, a blank point and years without data all get the empty element; endsWith
        // allows for whatever is written before it.
        assertTrue(post("").endsWith(empty));
        assertTrue(post(TestData.requestXml("type", "T1", "point", " ", "startYear", "2020",
                "endYear", "2021", "startMonth", "1", "endMonth", "12")).endsWith(empty));
        assertTrue(post(TestData.requestXml("type", "T1", "point", "P1", "startYear", "1990",
                "endYear", "1991", "startMonth", "1", "endMonth", "12")).endsWith(empty));
    }
    
    @Test
    public void failsWithServerErrorWhenTheBodyIsNotWellFormed() throws Exception
    {
        // Uses send rather than post, since reading the body of a 500 response would throw.
        assertEquals(500, send("<GetPictureWithDataReq><type>T1</type>").getResponseCode());
    }
}

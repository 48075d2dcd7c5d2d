package com.huawei.dams;

import com.huawei.dams.req.GetPictureWithDataReq;
import com.huawei.dams.util.DBUtil;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.sql.Statement;

import org.apache.commons.io.IOUtils;

/**
 * Makes the tests' database from the shipped schema and builds GetPictureWithDataReq bodies.
 */
public class TestData
{
    /**
     * Makes target/test-dams.db anew from schema.sql and runs the given inserts on it.
     */
    public static void createDatabase(String... inserts) throws Exception
    {
        // Deleting the file gives every test an empty database. The result is ignored because the
        // file may not exist yet.
        new File("target/test-dams.db").delete();
        String schema = IOUtils.toString(TestData.class.getResourceAsStream("/schema.sql"), "UTF-8");
        try (Statement stmt = DBUtil.getCurrentConnection().createStatement())
        {
            // SQLite's driver runs every statement of the script in one call.
            stmt.executeUpdate(schema);
            for (String sql : inserts)
            {
                stmt.executeUpdate(sql);
            }
        }
        finally
        {
            // Closed so that later work on this thread opens a fresh connection to the database
            // just built.
            DBUtil.closeConnection();
        }
    }
    
    /**
     * A request body from name and value pairs: requestXml("type", "T1") gives
     * &lt;GetPictureWithDataReq&gt;&lt;type&gt;T1&lt;/type&gt;&lt;/GetPictureWithDataReq&gt;.
     */
    public static String requestXml(String... pairs)
    {
        StringBuilder xml = new StringBuilder("<GetPictureWithDataReq>");
        // Names sit at even indexes and values at odd ones. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < pairs.length; i += 2)
        {
            xml.append('<').append(pairs[i]).append('>').append(pairs[i + 1])
                    .append("</").append(pairs[i]).append('>');
        }
        return xml.append("</GetPictureWithDataReq>").toString();
    }
    
    public static GetPictureWithDataReq request(String... pairs)
    {
        XStream xstream = new XStream();
        // XStream's security framework rejects types that are not listed, so the request class
        // must be allowed here.
        xstream.allowTypes(new Class[] { GetPictureWithDataReq.class });
        // Maps the root element name to the request class.
        xstream.alias("GetPictureWithDataReq", GetPictureWithDataReq.class);
        return (GetPictureWithDataReq) xstream.fromXML(requestXml(pairs));
    }
}

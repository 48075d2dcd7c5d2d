/*
 * Checks that a stored picture is found by type, year, month and point, and that a request
 * matching no row yields null.
 */
package com.huawei.dams.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.dams.TestData;
import com.huawei.dams.util.DBUtil;
import com.huawei.dams.vo.PictureData;

import org.junit.Test;

public class PictureDAOImplTest
{
    @Test
    public void findsTheStoredPictureOrNull() throws Exception
    {
        TestData.createDatabase(
                "insert into tPicture values ('A', '2020', '01', '5', 'http://localhost/app/images/A_5.png')");
        try
        {
            PictureData picture = new PictureDAOImpl().getPicture(TestData.request(
                    "type", "A", "year", "2020", "month", "01", "point", "5"));
            // The id joins type, year, month and point with underscores, keeping the month's
            // leading zero.
            assertEquals("A_2020_01_5", picture.getId());
            assertEquals("http://localhost/app/images/A_5.png", picture.getUrl());
            // No row has month 02, so the lookup gives null.
            assertNull(new PictureDAOImpl().getPicture(TestData.request(
                    "type", "A", "year", "2020", "month", "02", "point", "5")));
        }
        finally
        {
            DBUtil.closeConnection();
        }
    }
}

/*
 * Checks the station-data query on a fresh database: only rows of the asked point and type, within
 * both the year and the month range, come back with dates written year/month/day.
 */
package com.huawei.dams.dao.impl;

import static org.junit.Assert.assertEquals;

import com.huawei.dams.TestData;
import com.huawei.dams.util.DBUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class DamsStationDataDAOImplTest
{
    @Test
    public void leavesOutOtherMonthsPointsAndTypes() throws Exception
    {
        // Only the 2020 rows of months 3 and 10 match; the 2021 rows lie outside months 3 to 10,
        // the 2022 row outside the years, and the P2 and T2 rows differ in point or type.
        TestData.createDatabase(
                "insert into tDamsStation values ('P1', 'T1', 2020, 3, 5, 1.5, 2.5)",
                "insert into tDamsStation values ('P1', 'T1', 2020, 10, 1, 1.0, 2.0)",
                "insert into tDamsStation values ('P1', 'T1', 2021, 2, 1, 1.0, 2.0)",
                "insert into tDamsStation values ('P1', 'T1', 2021, 11, 9, 1.0, 2.0)",
                "insert into tDamsStation values ('P1', 'T1', 2022, 5, 1, 1.0, 2.0)",
                "insert into tDamsStation values ('P2', 'T1', 2020, 5, 1, 1.0, 2.0)",
                "insert into tDamsStation values ('P1', 'T2', 2020, 5, 1, 1.0, 2.0)");
        try
        {
            List<Map<String, String>> rows = new DamsStationDataDAOImpl().queryDamsDataMap(TestData.request(
                    "type", "T1", "point", "P1", "startYear", "2020", "endYear", "2021",
                    "startMonth", "3", "endMonth", "10"));
            TreeSet<String> dates = new TreeSet<String>();
            for (Map<String, String> row : rows)
            {
                dates.add(row.get("testDate"));
            }
            // The TreeSet sorts the dates as strings, so 2020/10/1 comes before 2020/3/5.
            assertEquals("[2020/10/1, 2020/3/5]", dates.toString());
            // Expects the March row first, with its 1.5 and 2.5 returned as the stressData and
            // testData strings.
            assertEquals("1.5", rows.get(0).get("stressData"));
            assertEquals("2.5", rows.get(0).get("testData"));
        }
        finally
        {
            DBUtil.closeConnection();
        }
    }
}

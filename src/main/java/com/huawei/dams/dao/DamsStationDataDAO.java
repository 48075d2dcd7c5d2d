/*
 * Data access contract that returns the station rows matching a picture request, one string map
 * per row.
 */
package com.huawei.dams.dao;

import com.huawei.dams.req.GetPictureWithDataReq;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface DamsStationDataDAO
{
    public List<Map<String, String>> queryDamsDataMap(GetPictureWithDataReq req) throws SQLException;
}

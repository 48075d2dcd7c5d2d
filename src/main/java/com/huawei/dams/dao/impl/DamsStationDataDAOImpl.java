/*
 * Implements the station query by passing the request's six fields to queryRecords in the order
 * the SQL placeholders expect; when no row matches, null comes back.
 */
package com.huawei.dams.dao.impl;

import com.huawei.dams.constants.DbSqlvo;
import com.huawei.dams.dao.BaseDAO;
import com.huawei.dams.dao.DamsStationDataDAO;
import com.huawei.dams.req.GetPictureWithDataReq;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DamsStationDataDAOImpl extends BaseDAO implements DamsStationDataDAO
{
    public List<Map<String, String>> queryDamsDataMap(GetPictureWithDataReq req)
            throws SQLException
    {
        
        // Order matters: start and end year, then start and end month, then point, then type.
        return this.queryRecords(DbSqlvo.QUERY_DAMS_DATA, true, new String[] {
                req.getStartYear(), req.getEndYear(), req.getStartMonth(), req.getEndMonth(),
                req.getPoint(), req.getType() });
    }
    
}

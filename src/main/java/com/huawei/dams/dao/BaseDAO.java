/*
 * Shared JDBC read helper for DAOs. queryRecords runs a SELECT on the connection from
 * DBUtil.getCurrentConnection, as a prepared statement when hasParam is set and as a plain
 * statement otherwise. It turns each row into a map from column name to string value. It neither
 * opens the connection nor commits; that belongs to the transaction wrapped around the action.
 */
package com.huawei.dams.dao;

import com.huawei.dams.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName: BaseDAO<br>
 * Description: 实现数据库操作的公共方法对象<br>
 */
public class BaseDAO
{
    /**
     * 
     * Description: 按照指定的SQL语句,先判断是否需要输入参数,从表中检索出符合条件的记录
     * 
     * @param sqlStr
     *            - 被执行的SQL语句
     * @param hasParam
     *            - 执行SQL语句时是否需要输入参数
     * @param params
     *            - 执行SQL语句需要的输入参数数组
     * @return List<Map<String,String>> - 检索出的匹配记录集
     * @throws SQLException
     */
    protected List<Map<String, String>> queryRecords(String sqlStr, boolean hasParam,
            String[] params)
            throws SQLException
    {
        // 获取当前数据库连接对象
        Connection conn = DBUtil.getCurrentConnection();
        
        // Only one of these is created, depending on hasParam; both are handed to
        // DBUtil.closeStatement at the end.
        PreparedStatement preStmt = null;
        Statement stmt = null;
        // 设定语句执行结果集映射对象
        List<Map<String, String>> resultList = null;
        // 语句执行结果集
        ResultSet rs = null;
        
        /**
         * 如果操作需要输入参数,则构造PreparedStatement对象执行"select"操作 否则构造Statement对象执行"select"操作
         */
        if (hasParam)
        {
            // 如果需要输入参数但是没有输入,则直接返回
            if (params == null)
                return null;
            
            // Every parameter is bound with setString at 1-based index i+1, so params must match
            // the placeholders in count and order.
            preStmt = conn.prepareStatement(sqlStr);
            // 设定查找条件
            for (int i = 0; i < params.length; i++)
            {
                preStmt.setString(i + 1, params[i]);
            }
            rs = preStmt.executeQuery();
        }
        else
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStr);
        }
        
        /* 逐行读入查询结果 */
        
        // 获取指定数据表中的所有列属性
        // Column names are read from metadata so each row map is keyed by the SELECT's column
        // labels.
        ResultSetMetaData rsmd = rs.getMetaData();
        
        // 获取指定数据表的列数目
        int columnCount = rsmd.getColumnCount();
        
        // 将指定数据表的各列名读入到columnList中
        List<String> columnList = new ArrayList<String>();
        for (int i = 0; i < columnCount; i++)
        {
            // Names are collected once here; the row loop reads each value by the same name.
            columnList.add(rsmd.getColumnName(i + 1));
        }
        
        // 循环遍历查询结果集
        while (rs.next())
        {
            // The list is created on the first row, so a query that matches no rows returns null,
            // not an empty list.
            if (resultList == null)
                resultList = new ArrayList<Map<String, String>>();
            
            Map<String, String> dataMap = new HashMap<String, String>();
            for (int i = 0; i < columnCount; i++)
            {
                String columnValue = rs.getString(rsmd.getColumnName(i + 1));
                /**
                 * 将数据表列值中类型为"char"的列值去除后续的空格后再读入
                 */
                if (rsmd.getColumnType(i + 1) == Types.CHAR && columnValue != null)
                    columnValue = columnValue.trim();
                // If two selected columns share a name, the later one overwrites the earlier in
                // the row map.
                dataMap.put(rsmd.getColumnName(i + 1), columnValue);
            }
            resultList.add(dataMap);
        }
        DBUtil.closeStatement(preStmt);
        DBUtil.closeStatement(stmt);
        DBUtil.closeResultSet(rs);
        return resultList;
    }
}

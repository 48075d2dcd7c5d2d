/*
 * SQL text for the DAOs; QUERY_DAMS_DATA returns testDate as year/month/day text and takes six
 * parameters: year bounds, month bounds, point and type, in that order.
 */
package com.huawei.dams.constants;

/**
 * 
 * ClassName: DbSqlvo<br>
 * Description: 定义常用数据库操作的sql语句的对象<br>
 */
public class DbSqlvo
{
    public static final String GET_DAMS_CONFIG = "select key,value,description from tDamsConfig";
    
    public static final String QUERY_DAMS_DATA = "select year||'/'||month||'/'||day as testDate,stressData,testData from tDamsStation where year >= ? and year <= ? and month >= ? and month <= ? and point = ? and damsType = ?";
}

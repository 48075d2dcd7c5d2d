package com.huawei.dams.req;

/**
 * Request body for GetPictureWithData; XStream fills the fields from the child elements of
 * GetPictureWithDataReq.
 */
public class GetPictureWithDataReq
{
    /**
     * There are no setters, so only XStream fills these fields. Any element left out of the body
     * stays null.
     */
    private String type;
    
    private String point;
    
    /**
     * The range bounds are kept as the strings sent. Tests send months unpadded, for example "3"
     * and "10".
     */
    private String startYear;
    
    private String endYear;
    
    private String startMonth;
    
    private String endMonth;
    
    /**
     * Year and month of one stored picture, read by PictureDAOImpl.
     */
    private String year;
    
    /**
     * The month is compared as text, so "01" and "1" differ.
     */
    private String month;
    
    public String getType()
    {
        return type;
    }
    
    public String getPoint()
    {
        return point;
    }
    
    public String getStartYear()
    {
        return startYear;
    }
    
    public String getEndYear()
    {
        return endYear;
    }
    
    public String getStartMonth()
    {
        return startMonth;
    }
    
    public String getEndMonth()
    {
        return endMonth;
    }
    
    public String getYear()
    {
        return year;
    }
    
    public String getMonth()
    {
        return month;
    }
}

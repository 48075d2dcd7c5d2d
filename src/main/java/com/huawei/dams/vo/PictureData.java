package com.huawei.dams.vo;

/**
 * One chart: its file id and the URL it is served at.
 */
public class PictureData
{
    /**
     * Tests expect either a file name such as T1_P1.png or a type_year_month_point key such as
     * A_2020_01_5.
     */
    private String id;
    
    private String url;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
}

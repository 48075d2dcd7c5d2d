/*
 * Response bean that the servlet creates before the action runs and serializes to XML afterwards;
 * it carries the picture data.
 */
package com.huawei.dams.resp;

import com.huawei.dams.vo.PictureData;

public class GetPictureWithDataResp
{
    private PictureData pictureData = null;

    public void setPictureData(PictureData pictureData)
    {
        this.pictureData = pictureData;
    }

    public PictureData getPictureData()
    {
        return pictureData;
    }
}

/*
 * Declares the lookup that turns a picture request into its stored picture data.
 */
package com.huawei.dams.dao;

import com.huawei.dams.req.GetPictureWithDataReq;
import com.huawei.dams.vo.PictureData;

import java.sql.SQLException;

public interface PictureDAO {

	public PictureData getPicture(GetPictureWithDataReq req) throws SQLException;
    
}

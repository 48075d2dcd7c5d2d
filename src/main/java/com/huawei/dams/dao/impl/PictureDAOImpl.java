/*
 * Reads one tPicture row matching the request's type, year, month and point through DBUtil's
 * current connection, and returns its id and url as PictureData.
 */
package com.huawei.dams.dao.impl;

import com.huawei.dams.dao.PictureDAO;
import com.huawei.dams.req.GetPictureWithDataReq;
import com.huawei.dams.util.DBUtil;
import com.huawei.dams.vo.PictureData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PictureDAOImpl implements PictureDAO {

	@Override
	public PictureData getPicture(GetPictureWithDataReq req) throws SQLException {
		// Stays null when no row matches, so callers get null rather than an empty object.
		PictureData pictureData = null;		
		Connection con = DBUtil.getCurrentConnection();
		
		// The id joins the four key columns with underscores, so type T, year Y, month M and point
		// P give "T_Y_M_P".
		PreparedStatement statement = con.prepareStatement("select damsType||'_'||year||'_'||month||'_'||point as id ,url from tPicture where damsType = ? and year = ? and month = ? and point = ?");
		statement.setString(1, req.getType());
		statement.setString(2, req.getYear());
		statement.setString(3, req.getMonth());
		statement.setString(4, req.getPoint());
		final ResultSet resultSet = statement.executeQuery();
		// Only the first matching row is read; any further rows are ignored.
		if (resultSet.next()) {
			pictureData = new PictureData();
			pictureData.setId(resultSet.getString("id"));
			pictureData.setUrl(resultSet.getString("url"));
		}
		DBUtil.closeStatement(statement);
		DBUtil.closeResultSet(resultSet);
		return pictureData;
	}

}

package com.huawei.dams.util;

import com.huawei.dams.dao.DamsStationDataDAO;
import com.huawei.dams.dao.impl.DamsStationDataDAOImpl;

/**
 * Hands the DAO implementations to the actions.
 */
public class DAOFactory {

	/**
	 * Builds a new DAO on every call, so no instance is shared between callers.
	 */
	public static DamsStationDataDAO getDamsStationDataDAOInstance() {
		return new DamsStationDataDAOImpl();
	}
}

/*
 * Handles the picture request. It checks the six query fields and loads the matching station rows
 * through the DAO. PictureFactory then draws them into a PNG named type_point in the web
 * application's images directory. The action puts that file name and a URL derived from the
 * request URL into the response object.
 */
package com.huawei.dams.action;

import com.huawei.dams.dao.DamsStationDataDAO;
import com.huawei.dams.req.GetPictureWithDataReq;
import com.huawei.dams.resp.GetPictureWithDataResp;
import com.huawei.dams.util.DAOFactory;
import com.huawei.dams.util.DamsUtil;
import com.huawei.dams.util.PictureFactory;
import com.huawei.dams.vo.PictureData;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GetPictureWithDataAction extends BaseAction
{
    
    @Override
    public void execute() throws Exception
    {
        GetPictureWithDataReq req = (GetPictureWithDataReq) xmlRequest;
        GetPictureWithDataResp resp = (GetPictureWithDataResp) xmlResponse;
        // On failed validation the response object is left without picture data, and the servlet
        // still serializes it.
        if (req == null || !DamsUtil.CheckParams(req.getStartYear(), req.getPoint(), req.getType(),
                req.getEndYear(), req.getStartMonth(), req.getEndMonth()))
        {
            logger.debug("the params is error");
            return;
        }
        DamsStationDataDAO damsStationDataDAO = DAOFactory.getDamsStationDataDAOInstance();
        List<Map<String, String>> stressStrainList = damsStationDataDAO.queryDamsDataMap(req);
        
        String path = request.getSession().getServletContext().getRealPath("/") + "images"
                + File.separator;
        String pictureName = req.getType() + "_" + req.getPoint();
        PictureFactory pcFactory = new PictureFactory();
        pcFactory.setPictureName(pictureName);
        pcFactory.setPicturePath(path);
        pcFactory.setDataMap(stressStrainList);
        pcFactory.drawPicture();
        PictureData pictureData = new PictureData();
        pictureData.setId(pictureName + ".png");
        
        String url = request.getRequestURL().toString();
        url = url.substring(0, url.indexOf(request.getServletPath()) + 1) + "images/" + pictureName
                + ".png";
        pictureData.setUrl(url);
        resp.setPictureData(pictureData);
    }
}

/*
 * Base for request handlers that the servlet creates by reflection. The servlet injects the HTTP
 * request, the parsed request object and a pre-built response object through the setters, plus a
 * shared logger. beforeExecute wraps the subclass's execute in a transaction begun and closed
 * through DBUtil and then closes the connection. The session helpers and getServiceId read the
 * injected request, so setRequest must be called before any of them.
 */
package com.huawei.dams.action;

import com.huawei.dams.constants.Constants;
import com.huawei.dams.util.DBUtil;
import com.huawei.dams.util.DamsLogger;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseAction
{
    /**
     * 
     * 取得request对象
     * HttpServletRequest
     * */
    protected HttpServletRequest request = null;
    /**
     * Set by the servlet to the XML-deserialized body, or to null when the body was not parsed.
     */
    protected Object xmlRequest = null;
    /**
     * Created by the servlet before execution; subclasses fill it and the servlet serializes the
     * same instance afterwards.
     */
    protected Object xmlResponse = null;
    
    /**
     * Static, so each setLog call replaces the logger for every action instance at once.
     */
    protected static DamsLogger logger = null;
    public void setLog(DamsLogger log)
    {
        logger = log;
    }
    /**
     * 
     * Description:[设置request请求对象]
     * 
     * @param request
     *            void
     */
    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }
    
    public Object getXmlRequest()
    {
        return xmlRequest;
    }
    
    public void setXmlRequest(Object xmlRequest)
    {
        this.xmlRequest = xmlRequest;
    }
    
    /**
     * @return xmlResponse
     */
    public Object getXmlResponse()
    {
        return xmlResponse;
    }
    
    public void setXmlResponse(Object xmlResponse)
    {
        this.xmlResponse = xmlResponse;
    }
    
    /**
     * 
     * Description:[把对象放入session中]
     * 
     * @param key
     * @param value
     *            void
     */
    protected void setSessionAttr(String key, Object value)
    {
        request.getSession().setAttribute(key, value);
    }
    
    /**
     * 
     * Description:[取得session中的对象]
     * 
     * @param key
     * @return Object
     */
    protected Object getSessionAttr(String key)
    {
        return request.getSession().getAttribute(key);
    }
    
    /**
     * 
     * Description:[移除session中的对象]
     * 
     * @param key
     *            void
     */
    protected void removeSessionAttr(String key)
    {
        request.getSession().removeAttribute(key);
    }
    
    protected String getServiceId()
    {
        // Example: a URI of /app/service/GetPictureWithData yields GetPictureWithData, the same
        // segment the servlet uses as service id.
        String[] reqUris = request.getRequestURI().split("/");
        return reqUris[reqUris.length - 1];
    }
    
    /**
     * 执行action的业务处理
     */
    public void beforeExecute()
    {
        try
        {
            // If execute throws, closeTransaction is skipped and the exception is logged here
            // instead of propagating, so the caller sees a normal return.
            DBUtil.beginTransaction();
            execute();
            DBUtil.closeTransaction();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error(Constants.LOG_EXCEPTION, e);
        }
        finally
        {
            // Runs on both the normal and the exception path, so the connection is released either
            // way.
            DBUtil.closeConnection();
        }
    }
    
    public abstract void execute() throws Exception;
}

/*
 * Front controller that maps the last path segment of each request to a configured action class.
 * init parses the service configuration into the static serviceMap and sets up log4j. For each
 * call, service builds an XStream with restricted type permissions and aliases, then turns the XML
 * body into a request object. It creates the action, injects request, body object, response object
 * and logger through reflective setter calls, and invokes beforeExecute. Finally it writes the
 * response object back as XML.
 */
package com.huawei.dams.service;

import com.huawei.dams.constants.Constants;
import com.huawei.dams.util.DamsLogger;
import com.huawei.dams.util.DamsUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.PropertyConfigurator;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ActionServlet extends HttpServlet implements Servlet {
    private static final long serialVersionUID = 3372001496944012977L;

    /**
     * map集合,存储请求service的id和对应的配置(class完整路径、req、resp、alias)
     * */
    private static Map<String, Map<String, Object>> serviceMap =
            new HashMap<String, Map<String, Object>>();
    
    private static DamsLogger logger = new DamsLogger();

    public void init(ServletConfig config) throws ServletException {

        ServletContext servletContext = config.getServletContext();
        // 1.加载访问服务的指定服务的id和服务名称的配置文件并解析
        initHttpService(servletContext);
        // 2.初始化log4j框架
        this.initLog4jUtil(servletContext);
        DamsLogger.initLogger();
    }

    /**
     * 
     * Description:[初始化log4j框架]
     * 
     * @param servletContext
     *            void
     */
    private void initLog4jUtil(ServletContext servletContext) {
        // 1.获取配置文件名称
        String filePath = servletContext.getInitParameter("log4jProperties");
        // The init parameter is taken as a path relative to the web application root.
        String path = servletContext.getRealPath("/") + filePath;

        // configureAndWatch rereads the properties file for changes every 60000 ms, i.e. once a
        // minute.
        PropertyConfigurator.configureAndWatch(path, 60000);

    }

    /**
     * 
     * 加载并解析服务配置文件
     * */
    private void initHttpService(ServletContext servletContext) throws ServletException {
        // 1.获取配置文件名称
        String serviceConfigPath =
                servletContext.getInitParameter("serviceConfigLocation");

        serviceConfigPath = servletContext.getRealPath("/") + serviceConfigPath;
        DOMParser parser = new DOMParser();
        try {

            parser.parse(serviceConfigPath);
        }
        catch (SAXException e)
        {

            e.printStackTrace();
            // A configuration file that cannot be read or parsed makes servlet initialization
            // fail.
            throw new ServletException(e);
        }
        catch (IOException e)
        {

            e.printStackTrace();
            throw new ServletException(e);
        }
        Document doc = parser.getDocument();
        // Only direct children of the root element are visited; text and comment nodes between
        // them are skipped.
        Node childNode = doc.getDocumentElement().getFirstChild();
        while (childNode != null)
        {
            if (childNode.getNodeType() != Node.ELEMENT_NODE)
            {
                childNode = childNode.getNextSibling();
                continue;
            }
            Map<String, Object> insideMap = new HashMap<String, Object>();
            
            NamedNodeMap attrMap = childNode.getAttributes();
            if (null != attrMap)
            {
                // Reads the class and id attributes of each service element; a repeated id
                // replaces the earlier entry.
                insideMap.put("class", attrMap.getNamedItem("class").getNodeValue());
                serviceMap.put(attrMap.getNamedItem("id").getNodeValue(), insideMap);
                setParamInMap(childNode, insideMap);
            }
            childNode = childNode.getNextSibling();
        }
        
    }

    /**
     * 
     * Description:[把配置文件中的req和resp以及alias设置到insidemap中]
     * 
     * @param childNode
     * @param insideMap
     *            void
     */
    private void setParamInMap(Node childNode, Map<String, Object> insideMap) {
        // Walks the service element's child elements; each one's ref attribute says whether it
        // names the req class, the resp class or an alias.
        childNode = childNode.getFirstChild();
        Map<String, String> aliasMap = new HashMap<String, String>();
        // The alias map is always stored, even when empty, so service can iterate it without a
        // null check.
        insideMap.put("alias", aliasMap);
        while (childNode != null)
        {
            if (childNode.getNodeType() != Node.ELEMENT_NODE)
            {
                childNode = childNode.getNextSibling();
                continue;
            }
            NamedNodeMap attrMap = childNode.getAttributes();
            if (null != attrMap)
            {
                if ("req".equals(attrMap.getNamedItem("ref").getNodeValue()))
                {
                	
                    // A name given as the literal text null is stored as is; service and setAlias
                    // treat it as no class for that side.
                    insideMap.put("req", attrMap.getNamedItem("name").getNodeValue());
                }
                if ("resp".equals(attrMap.getNamedItem("ref").getNodeValue()))
                {
                    insideMap.put("resp", attrMap.getNamedItem("name").getNodeValue());
                }
                if ("alias".equals(attrMap.getNamedItem("ref").getNodeValue()))
                {
                    // Alias entries map an XML element name to a fully qualified class name.
                    aliasMap.put(attrMap.getNamedItem("name").getNodeValue(),
                            attrMap.getNamedItem("class").getNodeValue());
                }
            }
            childNode = childNode.getNextSibling();
        }
    }

    /**
     * @Description: http服务执行
     * @param request
     * @param response
     * @throws IOException
     * @throws ServletException
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Only the last path segment selects the service; an unknown id is answered with 404.
        response.setContentType("text/xml;charset=utf-8");
        PrintWriter write = response.getWriter();
        Object serviceObj = null;
        Class serviceClass = null;
        Class xmlResponseClass = null;
        //1.获取请求地址的最后一个"/"后面的字符串
        String[] reqUris = request.getRequestURI().split("/");
        // Example: /app/service/GetPictureWithData gives the id GetPictureWithData.
        String serviceId = reqUris[reqUris.length - 1];
        Map<String, Object> insideMap = serviceMap.get(serviceId);
        if (null == insideMap)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Map<String, String> aliasMap = (Map<String, String>)insideMap.get("alias");
        // A new XStream is built per call, so aliases and permissions registered for one service
        // do not carry over to another.
        XStream xstream = new XStream(new DomDriver()) {
            @Override
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                return new MapperWrapper(next) {
                    @SuppressWarnings({ "unchecked", "rawtypes" })
                    @Override
                    public boolean shouldSerializeMember(Class definedIn,
                            String fieldName) {
                        // Excludes fields declared on Object itself; every other field goes
                        // through the default mapper.
                        if (definedIn == Object.class)
                            return false;

                        return super.shouldSerializeMember(definedIn, fieldName);

                    }
                };
            }
        };
        String reqPath = (String) insideMap.get("class");

        // Starts from denying every type, then admits null, primitives, String, the listed
        // collections and any class under the application's own package tree; alias classes are
        // admitted later in setAlias.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[] { String.class, ArrayList.class, LinkedList.class,
                HashMap.class, LinkedHashMap.class, HashSet.class, LinkedHashSet.class });
        xstream.allowTypesByWildcard(new String[] { "com.huawei.dams.**" });

      // Aliases are registered before fromXML so the body's element names resolve to the request
      // classes.
      setAlias(aliasMap,xstream, insideMap, serviceId);
        try
        {        	
        	// The configured class needs a public no-argument constructor and the setters looked
        	// up below, which BaseAction subclasses provide.
        	serviceClass = Class.forName(reqPath);
            serviceObj = serviceClass.newInstance();
            //添加request到类中
            Method setRequestMethod = serviceClass.getMethod("setRequest",HttpServletRequest.class);
            setRequestMethod.invoke(serviceObj, request);
            
           // 1.把请求的xml字符串转换为对象
            String xmlStr = exportReqLog(request.getInputStream());

            Object xmlRequest = null;
            // When DamsUtil.checkParam returns true the body is not parsed and the action receives
            // a null request object.
            if (!DamsUtil.checkParam(xmlStr)) {

               xmlRequest = xstream.fromXML(xmlStr);
            }
            Method setXmlRequestMethod = serviceClass.getMethod("setXmlRequest",Object.class);
            
            setXmlRequestMethod.invoke(serviceObj, xmlRequest);
            Object xmlResponse = null;
            // A configured class name is instantiated, the literal text null gives no response
            // object, and without a resp entry the class is the response package prefix plus
            // serviceId plus Resp, e.g. GetPictureWithDataResp.
            if(null!=insideMap.get("resp")&&!"null".equals(insideMap.get("resp")))
            {
            	xmlResponseClass = Class.forName((String) insideMap.get("resp"));
                xmlResponse = xmlResponseClass.newInstance();
            }
            else if(null!=insideMap.get("resp")&&"null".equals(insideMap.get("resp")))
            {
            	xmlResponse = null;
            }else
            {
                xmlResponseClass = Class.forName(new StringBuilder(
                        Constants.XML_RESPONSE_PACK_PATH)
                        .append(serviceId).append("Resp").toString());
                xmlResponse = xmlResponseClass.newInstance();
            }
            
            Method setXmlResponseMethod = serviceClass.getMethod("setXmlResponse", Object.class);
            // Injected before execution so the action fills the same instance that is serialized
            // afterwards.
            setXmlResponseMethod.invoke(serviceObj, xmlResponse);
            
            Method log = serviceClass.getMethod("setLog",DamsLogger.class);
            log.invoke(serviceObj, ActionServlet.logger);
            
            
            Method beforeExecute = serviceClass.getMethod("beforeExecute");
            // With BaseAction's beforeExecute, exceptions from execute are logged there and do not
            // reach the catch block below.
            beforeExecute.invoke(serviceObj);
            // Without a response object nothing is written and the response body stays empty.
            if(null==xmlResponse)
            {
            	  logger.debug("XML xmlResponse = null");
                 return;
            }
            
                // 执行完业务逻辑后返回响应值
                write.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
                String respStr = xstream.toXML(xmlResponse);
                write.print(respStr);
                
                logger.debug(new StringBuilder("XML").append(" RESPONSE \r\n")
                        .append(respStr).toString());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error(Constants.LOG_EXCEPTION, e);
            // Failures in class loading, instantiation, reflective calls or XML conversion are
            // answered with status 500.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        finally 
        {
            // Runs for every path that enters the try block; the 404 return above exits before it.
            write.close();
        }
    }
    
    /**
     * 
     * Description:[打印请求log]
     * 
     * @param inputStream
     * @return
     * @throws IOException
     *             String
     */
    private String exportReqLog(ServletInputStream inputStream) throws IOException {

        // The whole body is buffered in memory and decoded as UTF-8 regardless of the request's
        // declared charset.
        byte[] bytes = IOUtils.toByteArray(inputStream);
        String xml = new String(bytes, "UTF-8");
        logger.debug(new StringBuilder("XML").append(" REQUEST \r\n").append(
                xml).toString());
        return xml;
    }

    /**
     * 
     * Description:[设置别名]
     * 
     * @param aliasMap
     * @param xstream
     * @param insideMap
     * @param serviceId void
     */
    @SuppressWarnings("unchecked")
    private void setAlias(Map<String, String> aliasMap,XStream xstream, Map<String, Object> insideMap,
            String serviceId) {
    	try {
			// For req and resp separately: no entry aliases the conventional class serviceId plus
			// Req or Resp by that name, a configured class is aliased by its simple name, and the
			// literal null registers nothing.
			if(null==insideMap.get("req"))
			{
				
          	  xstream.alias(new StringBuilder(serviceId).append("Req").toString(),
                        Class.forName(new StringBuilder(Constants.XML_REQUEST_PACK_PATH).append(serviceId).append("Req").toString()));
			}
			else if(!"null".equals(insideMap.get("req")))
			{
				// Example: a req of a.b.GetPictureWithDataReq gives the alias
				// GetPictureWithDataReq, the text after the last dot.
				xstream.alias(String.valueOf(insideMap.get("req")).substring(String.valueOf(insideMap.get("req")).lastIndexOf(".")+1),
                        Class.forName(String.valueOf(insideMap.get("req"))));
			}
			if(null==insideMap.get("resp"))
		  	{
				xstream.alias(new StringBuilder(serviceId).append("Resp").toString(),
	                    Class.forName(new StringBuilder(Constants.XML_RESPONSE_PACK_PATH).append(serviceId).append("Resp").toString()));
			}
			else if(!"null".equals(insideMap.get("resp")))
			{
				xstream.alias(String.valueOf(insideMap.get("resp")).substring(String.valueOf(insideMap.get("resp")).lastIndexOf(".")+1),
	                    Class.forName(String.valueOf(insideMap.get("resp"))));
			}
        
            Set<String> insidekey = aliasMap.keySet();
            Iterator<String> inIt = insidekey.iterator();
            while (inIt.hasNext())
            {
                String inKey = inIt.next();
                xstream.alias(inKey,
                        Class.forName(aliasMap.get(inKey)));
                // Each alias class is also admitted by name, since the permissions otherwise allow
                // only the listed types and the application's packages.
                xstream.allowTypes(new String[] { aliasMap.get(inKey) });
            }
		} catch (ClassNotFoundException e) {
			// A missing class stops the remaining aliases from being registered and is only
			// logged; service then carries on with the aliases already set.
			e.printStackTrace();
			logger.error(Constants.LOG_EXCEPTION, e);
		}
           
    
    }

}

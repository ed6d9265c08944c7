/*
 * Forwards player paths that start with "/id" to the exPlay method of /front/video/main.do, taking
 * the id from the second part after splitting the path on underscores.
 */
package com.calbedor.mam.view.servlet;

import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TRSExPlayServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        String p[];
        String pathInfo=request.getPathInfo();
        // Without extra path, or with one that does not start with "/id" or splits into fewer than
        // two parts, nothing is written.
        if(pathInfo==null) return;
        if(pathInfo.startsWith("/id")){
            //id==375_0
            //id==_5
            p=StringHelper.splitAndTrim(pathInfo,"_");
            if(p.length>=2){
                int id=Integer.parseInt(p[1]);
                request.getRequestDispatcher("/front/video/main.do?method=exPlay&id="+id)
                        .forward(request, response);
            }
        }
    }
}//TRSExPlayServlet

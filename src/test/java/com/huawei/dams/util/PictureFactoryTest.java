package com.huawei.dams.util;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PictureFactoryTest
{
    private static Map<String, String> row(String testDate, String stressData, String testData)
    {
        Map<String, String> row = new HashMap<String, String>();
        row.put("testDate", testDate);
        row.put("stressData", stressData);
        row.put("testData", testData);
        return row;
    }
    
    @Test
    public void drawsNegativeSeriesWithASpreadUnderTenInsideThePlot() throws Exception
    {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row("2020/3/5", "-38.2", "-33.1"));
        rows.add(row("2020/6/12", "-31.0", "-36.8"));
        rows.add(row("2020/9/20", "-35.5", "-34.5"));
        PictureFactory factory = new PictureFactory();
        factory.setPicturePath("target/");
        factory.setPictureName("negative");
        factory.setDataMap(rows);
        factory.drawPicture();
        
        // The two series are drawn in orange and pink; the plot lies right of x 40 and above y 330.
        BufferedImage image = ImageIO.read(new File("target/negative.png"));
        int orange = 0;
        int pink = 0;
        for (int x = 41; x < 640; x++)
        {
            for (int y = 0; y < 330; y++)
            {
                orange += image.getRGB(x, y) == Color.ORANGE.getRGB() ? 1 : 0;
                pink += image.getRGB(x, y) == Color.PINK.getRGB() ? 1 : 0;
            }
        }
        assertTrue(orange > 0 && pink > 0);
    }
}

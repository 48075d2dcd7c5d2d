package com.huawei.dams.util;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PictureFactoryTest
{
    /** Draws rows of date, stress and test values into target/<name>.png and reads it back. */
    private static BufferedImage draw(String name, String[]... rows) throws Exception
    {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        for (String[] values : rows)
        {
            Map<String, String> row = new HashMap<String, String>();
            // These are the keys the factory reads from each row.
            row.put("testDate", values[0]);
            row.put("stressData", values[1]);
            row.put("testData", values[2]);
            dataList.add(row);
        }
        PictureFactory factory = new PictureFactory();
        // The image is read back from target/<name>.png, so the path keeps its trailing slash.
        factory.setPicturePath("target/");
        factory.setPictureName(name);
        factory.setDataMap(dataList);
        factory.drawPicture();
        return ImageIO.read(new File("target/" + name + ".png"));
    }
    
    /** Rows of the pixels of one colour right of x 40 and left of the legend, below the plot too. */
    private static List<Integer> rowsOf(BufferedImage image, Color colour)
    {
        List<Integer> rows = new ArrayList<Integer>();
        for (int x = 41; x < 640; x++)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                // Only exact RGB matches count, so pixels blended at a line's edges are left out.
                if (image.getRGB(x, y) == colour.getRGB())
                {
                    rows.add(y);
                }
            }
        }
        return rows;
    }
    
    @Test
    public void drawsNegativeSeriesWithASpreadUnderTenInsideThePlot() throws Exception
    {
        // Values span -38.2 to -31.0, a spread of 7.2, all below zero.
        BufferedImage image = draw("negative", new String[] { "2020/3/5", "-38.2", "-33.1" },
                new String[] { "2020/6/12", "-31.0", "-36.8" }, new String[] { "2020/9/20", "-35.5", "-34.5" });
        
        // The two series are drawn in orange and pink; the plot lies above y 330.
        List<Integer> orange = rowsOf(image, Color.ORANGE);
        List<Integer> pink = rowsOf(image, Color.PINK);
        assertTrue(!orange.isEmpty() && !pink.isEmpty());
        // Larger y is lower in the image, so a maximum under 330 means no point fell below the
        // plot.
        assertTrue(Collections.max(orange) < 330 && Collections.max(pink) < 330);
    }
    
    @Test
    public void drawsPositiveSeriesWithASpreadUnderFiveInsideThePlotUnderTheirOwnLabels() throws Exception
    {
        // Stress spans 6.5 to 7.0 and test spans 3.2 to 3.8, a total spread of 3.8. Every stress
        // value lies above every test value.
        BufferedImage image = draw("positive", new String[] { "2020/3/5", "6.8", "3.2" },
                new String[] { "2020/6/12", "7.0", "3.8" }, new String[] { "2020/9/20", "6.5", "3.5" });
        
        // The legend gives orange, then pink, to the labels in the order of a map holding them.
        Map<String, String> labels = new HashMap<String, String>();
        labels.put("应力应变", "");
        labels.put("实测应变", "");
        // HashMap order decides the legend colours, so the test asks a map of the same keys
        // instead of assuming stress is orange.
        boolean stressFirst = "应力应变".equals(labels.keySet().iterator().next());
        List<Integer> stressRows = rowsOf(image, stressFirst ? Color.ORANGE : Color.PINK);
        List<Integer> testRows = rowsOf(image, stressFirst ? Color.PINK : Color.ORANGE);
        // Higher values are drawn higher, so every stress pixel must sit above every test pixel.
        assertTrue(Collections.max(stressRows) < Collections.min(testRows));
        assertTrue(Collections.max(testRows) < 330);
    }
}

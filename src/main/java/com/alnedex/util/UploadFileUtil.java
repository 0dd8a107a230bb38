/*
 * Static helpers for a Struts web app that store uploaded files under servlet real paths, record
 * their size, read image width and height, make scaled JPEG or GIF previews and delete stored
 * files. Each upload method turns a web path into a disk folder, creates it if missing, copies or
 * scales the file there, and returns the web path with the new name. Copy methods save the byte
 * count in the shared static fileSize. getFileSize and getFileSizes read that value, so call them
 * after the copy they report on. Because fileSize is one static field, concurrent uploads share
 * it.
 */
package com.alnedex.util;

import com.gif4j.GifDecoder;
import com.gif4j.GifEncoder;
import com.gif4j.GifImage;
import com.gif4j.GifTransformer;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.ServletActionContext;

public class UploadFileUtil {
    /**
     * Byte count of the last copy made by copyFile, copyFile2 or copyFileInfo. IOUtils.copy
     * returns -1 when more than Integer.MAX_VALUE bytes were copied.
     */
    public static int fileSize;

    /**
     * 截取文件名后缀
     * 
     * @param fileName
     * @return
     */
    public static String getFileName(String fileName) {
        // Returns the suffix with its dot, e.g. "a.png" gives ".png". With no dot, pos becomes 0
        // and the whole name comes back, e.g. "readme" gives "readme".
        int pos = fileName.lastIndexOf(".");
        pos = pos == -1 ? 0 : pos;
        return fileName.substring(pos);
    }

    /**
     * Counterpart of getFileName: "a.png" gives "a", and a name with no dot gives "".
     */
    public static String getFilePrefixName(String fileName) {
        int pos = fileName.lastIndexOf(".");
        pos = pos == -1 ? 0 : pos;
        return fileName.substring(0, pos);
    }

    /**
     * 上传到文件
     * 
     * @param uploadFile
     * @param fileUrl
     * @param fileName
     * @return returnUrl
     */
    public static String uploadFile(File uploadFile, String fileUrl, String fileName) {
        // fileUrl must end with a separator, because the returned web path is fileUrl + fileName
        // with nothing in between.
        String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
        File pathFile = new File(uploadPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        String filePath = uploadPath + "/" + fileName;
        File file = new File(filePath);
        // Failures inside copyFile are printed, not thrown, so the path is returned even if
        // nothing was written.
        copyFile(uploadFile, file);
        return fileUrl + fileName;
    }

    public static List<String> uploadFile2(File uploadFile, String fileUrl, String fileName) {
        String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
        File pathFile = new File(uploadPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        String filePath = uploadPath + "/" + fileName;
        File file = new File(filePath);
        // The list holds width and height for images, and the URL is appended last. An image gives
        // [width, height, url]; a non-image gives only [url].
        List<String> list = copyFile2(uploadFile, file);
        list.add(fileUrl + fileName);
        return list;
    }

    /**
     * copy文件信息
     * 
     * @param src
     * @param dst
     * @return 图片宽高
     */
    public static HashMap<String, Integer> copyFileInfo(File src, File dst) {
        HashMap<String, Integer> mapImg = new HashMap<String, Integer>();
        // The source is opened twice because ImageIO.read consumes imageStream, and the byte copy
        // needs its own fresh stream from the start.
        try (FileInputStream inputStream = new FileInputStream(src);
                OutputStream outputStream = new FileOutputStream(dst);
                FileInputStream imageStream = new FileInputStream(src)) {
            // 将图片读取成BufferedImage对象,不是图片时为null
            BufferedImage image = ImageIO.read(imageStream);
            // 获取图片宽高放入
            if (image != null) {
                mapImg.put("width", image.getWidth());
                mapImg.put("height", image.getHeight());
                image.flush(); // 清除图像缓存
            }

            fileSize = IOUtils.copy(inputStream, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty map means the file was not a readable image or an I/O error occurred.
        return mapImg;
    }

    /**
     * 上传到文件带有图片信息
     * 
     * @param uploadFile
     * @param fileUrl
     * @param fileName
     * @return returnUrl
     */
    public static String uploadFileInfo(File uploadFile, String fileUrl, String fileName) {
        String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
        File pathFile = new File(uploadPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // 拼装了本地存储物理路径，同时构造本机文件实例
        String filePath = uploadPath + File.separator + fileName;
        File file = new File(filePath);
        HashMap<String, Integer> mapImg = copyFileInfo(uploadFile, file);
        // A 640x480 image gives "url?640*480". A non-image gives "url?null*null", because the map
        // has no entries.
        return fileUrl + fileName + "?" + mapImg.get("width") + "*" + mapImg.get("height");
    }

    public static String uploadFileInfoForCompress(File uploadFile, String fileUrl, String fileName) {
        String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
        File pathFile = new File(uploadPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // 拼装了本地存储物理路径，同时构造本机文件实例
        String filePath = uploadPath + File.separator + fileName;
        File file = new File(filePath);
        HashMap<String, Integer> mapImg = new HashMap<String, Integer>();
        String outUrl = uploadPath + "/" + fileName;
        // imageStream gives the original size, and inputStream feeds scaleImage2, which writes the
        // JPEG preview through os. The two streams are kept apart because each read consumes its
        // stream.
        try (FileInputStream inputStream = new FileInputStream(uploadFile);
                OutputStream outputStream = new FileOutputStream(file);
                FileInputStream imageStream = new FileInputStream(uploadFile);
                OutputStream os = new FileOutputStream(outUrl)) {
            // 将图片读取成BufferedImage对象,不是图片时为null
            BufferedImage image = ImageIO.read(imageStream);
            // 获取图片宽高放入
            if (image != null) {
                mapImg.put("width", image.getWidth());
                mapImg.put("height", image.getHeight());
                image.flush(); // 清除图像缓存
            }
            scaleImage2(inputStream, os);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Width and height in the result belong to the original image, not to the 800-pixel
        // preview.
        return fileUrl + fileName + "?" + mapImg.get("width") + "*" + mapImg.get("height");

    }

    /**
     * 按指定宽高压缩原图片生成预览图(GIF格式使用gif4j处理)
     * 
     * @param uploadFile 原文件
     * @param fileUrl 路径
     * @param fileName 文件名
     * @param widthdist 压缩后宽度
     * @param heightdist 压缩后高度
     * @param fileType 文件类型
     * @return
     */
    public static String reduceImg(File uploadFile, String fileUrl, String fileName, int widthdist, int heightdist, String fileType) {
        String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
        File pathFile = new File(uploadPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // 拼装了本地存储物理路径，同时构造本机文件实例
        String filePath = uploadPath + File.separator + "s_" + fileName;

        // 压缩
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // A "gif" type, in any case, goes through gif4j. Every other type is redrawn into an
            // RGB image and written as JPEG whatever its extension.
            if (fileType.toLowerCase().equals("gif")) {

                GifImage gifImage = GifDecoder.decode(uploadFile);
                GifImage resizeIMG = GifTransformer.resize(gifImage, widthdist, heightdist, true);
                GifEncoder.encode(resizeIMG, out);
            } else {
                Image src = ImageIO.read(uploadFile);
                // The target size is exactly widthdist x heightdist, so the aspect ratio is not
                // kept.
                BufferedImage tag = new BufferedImage(widthdist, heightdist, BufferedImage.TYPE_INT_RGB);
                tag.getGraphics().drawImage(src.getScaledInstance(widthdist, heightdist, Image.SCALE_SMOOTH), 0, 0, null);

                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                encoder.encode(tag);
            }
            return fileUrl + "s_" + fileName;
        } catch (IOException ex) {
            ex.printStackTrace();
            // An IOException yields null, not a path.
            return null;
        }

    }

    /**
     * 复制文件并记录文件大小
     * 
     * @param src
     * @param dst
     */
    public static void copyFile(File src, File dst) {
        try (FileInputStream inputStream = new FileInputStream(src);
                OutputStream outputStream = new FileOutputStream(dst)) {
            fileSize = IOUtils.copy(inputStream, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> copyFile2(File src, File dst) {
        List<String> list = new ArrayList<String>(2);

        try (FileInputStream inputStream = new FileInputStream(src);
                FileInputStream inputStream2 = new FileInputStream(src);
                OutputStream outputStream = new FileOutputStream(dst)) {
            // 不是图片时为null,不记录宽高
            BufferedImage buff = ImageIO.read(inputStream);
            if (buff != null) {
                int width = buff.getWidth();
                int height = buff.getHeight();
                list.add(String.valueOf(width));
                list.add(String.valueOf(height));
            }

            fileSize = IOUtils.copy(inputStream2, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 删除图片文件(目录不删除)
     */
    public static void deleteImgFile(String fileUrl) {
        if (StringUtils.isNotBlank(fileUrl)) {
            String uploadPath = ServletActionContext.getServletContext().getRealPath(fileUrl);
            File pathFile = new File(uploadPath);
            if (pathFile.exists()) {
                File[] files = pathFile.listFiles();
                if (files == null) {
                    pathFile.delete();
                }
            }
        }
    }

    /**
     * 删除文件夹
     */
    public static void deleteFile(File src) {
        // Depth first: each subdirectory is emptied by recursion before its own delete, since a
        // non-empty directory cannot be deleted. src is removed last.
        if (src.exists()) {
            File[] files = src.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFile(file);
                    }
                    file.delete();
                }
            }
            src.delete();
        }
    }

    public static String getFileSize() {
        String filesize = "0";
        // Bytes go to kilobytes at two decimals. 1,572,864 bytes gives 1536.00 K, which is at
        // least 1024, so it becomes 1.50 and is shown as "1.5M". 2048 bytes gives "2K".
        BigDecimal bg = (new BigDecimal(fileSize / 1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal m = new BigDecimal(1024);
        if (bg.compareTo(m) >= 0) {
            BigDecimal mb = (new BigDecimal(bg.doubleValue() / 1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP);
            filesize = deleteLastZreo(mb.toString()) + "M";
        } else {
            filesize = deleteLastZreo(bg.toString()) + "K";
        }
        return filesize;
    }

    public static String getFileSizes() {
        // Always kilobytes, with no unit, e.g. 1536 bytes gives "1.5".
        BigDecimal bg = (new BigDecimal(fileSize / 1024.0)).setScale(2, BigDecimal.ROUND_HALF_UP);
        return deleteLastZreo(bg.toString());
    }

    /**
     * Strips trailing zeros, then a bare trailing dot, scanning from the end. "2.00" gives "2" and
     * "1.50" gives "1.5". Index 0 is never removed, so "0.00" gives "0". Input should contain a
     * dot, as the setScale(2) strings here do; otherwise zeros of the integer part would be
     * stripped too.
     */
    public static String deleteLastZreo(String m) {

        StringBuffer ns = new StringBuffer();
        ns.append(m);
        for (int i = ns.length() - 1; i > 0; i--) {
            if (ns.charAt(i) == '0') {
                ns.deleteCharAt(i);
            } else if (ns.charAt(i) == '.') {
                ns.deleteCharAt(i);
                break;
            } else {
                break;
            }
        }
        return ns.toString();
    }

    /**
     * 上传图片至服务器(默认上传product文件夹,想指定其他文件夹在参数mkdir中指定)
     * 
     * @param fileName
     */
    public static String uploadImageToServer(File uploadFile, String fileName, String deleteFileUrl, String mkdir) {
        String filePath = PropertyUtils.getProperty("upload");
        String fileFormat = UploadFileUtil.getFileName(fileName);
        // The new name is the current millis, then "0", then the original suffix.
        // uploadImageToServer3 uses "1" instead, so the two methods never produce the same name in
        // the same millisecond.
        String newFileName = System.currentTimeMillis() + "0" + fileFormat;
        String dir = "product";
        if (StringUtil.isNotEmpty(mkdir)) {
            dir = mkdir;
        }

        String fileUrl = filePath + File.separator + dir + File.separator;
        // The old file is removed before the new upload. A blank deleteFileUrl is ignored inside
        // deleteImgFile.
        UploadFileUtil.deleteImgFile(deleteFileUrl);
        return UploadFileUtil.uploadFile(uploadFile, fileUrl, newFileName);
    }

    public static String uploadImageToServer2(File uploadFile, String fileName, String deleteFileUrl, String urlKey) {
        if (StringUtil.isEmpty(urlKey)) {
            // An empty key means no upload at all.
            return "";
        }
        String filePath = PropertyUtils.getProperty(urlKey);
        String fileFormat = UploadFileUtil.getFileName(fileName);
        String newFileName = System.nanoTime() + fileFormat;

        // Files are grouped into a subfolder per day named yyyyMMdd under the configured path.
        String fileUrl = filePath + DateUtil.formatDate("yyyyMMdd", new Date()) + "/";
        if (StringUtil.isNotEmpty(deleteFileUrl)) {
            UploadFileUtil.deleteImgFile(deleteFileUrl);
        }
        return UploadFileUtil.uploadFile(uploadFile, fileUrl, newFileName);
    }

    /**
     * 压缩图片生成JPEG预览图(宽或高达到800时压缩为800x800,否则保持原尺寸)
     * 
     * @param imgInputStream 原图片输入流
     * @param imgOutputStream 预览图输出流
     * @return 原图宽度,失败返回0
     */
    public static int scaleImage2(InputStream imgInputStream, OutputStream imgOutputStream) {

        try {
            Image src = ImageIO.read(imgInputStream);
            if (src == null) {
                return 0;
            }
            // 原始图像的宽度和高度
            int widthImage = src.getWidth(null);
            int heightImage = src.getHeight(null);

            // Guards against an image whose size is not yet known, which getWidth(null) reports as
            // a negative value.
            if (widthImage <= 0 || heightImage <= 0) {
                return 0;
            }

            int width = 800;
            int height = 800;

            // Only when both sides are below 800 is the original size kept. 640x480 stays as it
            // is, but 1200x600 becomes 800x800, stretched.
            if (widthImage < 800 && heightImage < 800) {
                width = widthImage;
                height = heightImage;
            }

            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            bufferedImage.getGraphics().drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(imgOutputStream);
            encoder.encode(bufferedImage);
            // Returns the original width, not the preview width.
            return src.getWidth(null);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int scaleImage(InputStream imgInputStream, OutputStream imgOutputStream) {

        try {
            Image src = ImageIO.read(imgInputStream);
            if (src == null) {
                return 0;
            }
            int scale = 0;
            // 原始图像的宽度和高度
            int widthImage = src.getWidth(null);
            int heightImage = src.getHeight(null);

            if (widthImage <= 0 || heightImage <= 0) {
                return 0;
            }

            /** 固定百分比: 较短的一边缩放为300 **/
            scale = 30000 / (widthImage < heightImage ? widthImage : heightImage);

            int width = (int) (widthImage * scale / 100.0);
            int height = (int) (heightImage * scale / 100.0);

            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            bufferedImage.getGraphics().drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(imgOutputStream);
            encoder.encode(bufferedImage);
            return src.getWidth(null);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 抓取远程图像并保存为图像缩略图
     * 
     * @param remoteImgSrc
     */
    public static String scaleRemoteImage_s(String remoteImgSrc) {
        if (StringUtil.isEmpty(remoteImgSrc)) {
            return "";
        }

        // Only an index above 0 counts, so a string starting with "?" is left whole.
        int i = remoteImgSrc.indexOf("?");
        // 去掉URL中的查询参数
        if (i > 0) {
            remoteImgSrc = remoteImgSrc.substring(0, i);
        }

        String suffix = UploadFileUtil.getFileName(remoteImgSrc);
        final String imageSuffixes = ".jpg .gif .jpeg .png .bmp";
        // Plain substring test against the space-separated list. A path with no dot yields the
        // whole string as its suffix, which matches only if it appears in the list.
        if (imageSuffixes.indexOf(suffix.toLowerCase()) < 0) {
            return "";
        }

        try {
            // For "/upload/a/b.png": filePath is "/upload/a", and newFileName is "/b_s.png"
            // because the slash is kept. The return is "/upload/a/b_s.png".
            int index = remoteImgSrc.lastIndexOf("/");
            String filePath = remoteImgSrc.substring(0, index);
            int endindex = remoteImgSrc.lastIndexOf(".");

            String baseurl = PropertyUtils.getProperty("baseurl");
            // 根据相对路径和文件名生成新的文件名
            String newFileName = remoteImgSrc.substring(index, endindex) + "_s" + UploadFileUtil.getFileName(remoteImgSrc);
            String uploadPath = ServletActionContext.getServletContext().getRealPath(filePath);
            File pathFile = new File(uploadPath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            // 返回的路径
            String fileUrl = filePath + newFileName;
            // A relative path that contains "upload" after its first character gets the configured
            // baseurl prefix, so it can be fetched over HTTP.
            if (remoteImgSrc.indexOf("http:") < 0 && remoteImgSrc.indexOf("https:") < 0 && remoteImgSrc.indexOf("upload") > 0) {
                remoteImgSrc = baseurl + remoteImgSrc;
            }
            URL url = new URL(remoteImgSrc);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 压缩后
            String outUrl = uploadPath + newFileName;

            try (DataInputStream is = new DataInputStream(connection.getInputStream());
                    OutputStream os = new FileOutputStream(outUrl)) {
                scaleImage(is, os);
            } finally {
                // The connection is closed even if scaling fails. scaleImage's own failures return
                // 0 and are not raised here.
                connection.disconnect();
            }
            return fileUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static List<String> uploadImageToServer3(File uploadFile, String fileName, String deleteFileUrl, String mkdir) {
        String filePath = PropertyUtils.getProperty("upload");
        String fileFormat = UploadFileUtil.getFileName(fileName);
        String newFileName = System.currentTimeMillis() + "1" + fileFormat;
        String dir = "product";
        if (StringUtil.isNotEmpty(mkdir)) {
            dir = mkdir;
        }

        String fileUrl = filePath + File.separator + dir + File.separator;
        UploadFileUtil.deleteImgFile(deleteFileUrl);
        // Same as uploadImageToServer, but the list also carries the image width and height before
        // the URL.
        return UploadFileUtil.uploadFile2(uploadFile, fileUrl, newFileName);
    }

    /**
     * 用系统纳秒时间加原后缀生成新的文件名
     * 
     * @param filedataFileName
     * @return
     */
    public static String getUuidPath(String filedataFileName) {
        // "photo.JPG" gives nanoTime + ".JPG". With no dot, the whole name is used as the suffix.
        String[] partName = filedataFileName.split("\\.");

        // 取后缀
        return System.nanoTime() + "." + partName[partName.length - 1];

    }

}

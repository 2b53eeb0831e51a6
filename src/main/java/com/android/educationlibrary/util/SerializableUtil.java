/*
 * Saves a list of Content to a file as a Java-serialized ArrayList<ContentLine> and reads it back,
 * storing type 1 bytes as a String and type 2 bytes as Base64 text, then converting them back to
 * bytes on read.
 */
package com.android.educationlibrary.util;

import android.util.Base64;

import com.android.educationlibrary.Content;
import com.android.educationlibrary.model.ContentLine;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SerializableUtil {
    /**
     * The target file is overwritten, and a FileOutputStream error is handled the same way as any
     * other IOException.
     */
    public static void buildSerialize(String filePath, ArrayList<Content> contents) {
        // 序列化
        ArrayList<ContentLine> lines = new ArrayList<>();
        for (Content content : contents) {
            ContentLine line = new ContentLine();
            // Types other than 1 and 2 are stored with null data.
            String data = null;
            if (content.getType() == 1) {
                data = new String(content.getData());
            } else if (content.getType() == 2) {
                data = Base64.encodeToString(content.getData(), Base64.DEFAULT);
            }
            line.setType(content.getType());
            line.setData(data);
            lines.add(line);
        }


        // An IOException, including one from a non-serializable ContentLine, is only printed, so
        // callers get no signal that the write failed.
        // 保存类和数据
        try (FileOutputStream out = new FileOutputStream(filePath);//把对象存储到文件上
             ObjectOutputStream oos = new ObjectOutputStream(out)) {  //对象流
            oos.writeObject(lines);//将自定义类对象写入到文件内部，因此就需要对该类进行一些信息的描述
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null on an I/O or class-lookup failure, so callers that loop over the result must
     * check for null first.
     */
    public static ArrayList<Content> readSerialize(String filePath) {
        try (FileInputStream in = new FileInputStream(filePath);//读取存储到文件上的对象
             ObjectInputStream oos = new ObjectInputStream(in)) {  //对象流
            ArrayList<ContentLine> lines = (ArrayList<ContentLine>) oos.readObject();
            ArrayList<Content> contents = new ArrayList<>();
            for (ContentLine line : lines) {
                Content content = new Content();
                content.setType(line.getType());
                if (line.getType() == 1) {
                    // Type 1 text goes through the platform default charset in both directions, so
                    // bytes survive only if they were valid in that charset.
                    content.setData(line.getData().getBytes());
                } else if (content.getType() == 2) {
                    content.setData(Base64.decode(line.getData(), Base64.DEFAULT));
                }
                contents.add(content);
            }
            return contents;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Reports the processor count and classifies the device CPU ABI. getArch runs getprop for
 * ro.product.cpu.abi, joins every output line into one string, lowercases it and matches it
 * against four known names, with CPU_ARMEABI as the fallback.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OvenCpuInfo {

	public static final int CPU_ARMEABIV7A = 1 ;
	public static final int CPU_ARMEABI = 2 ;
	public static final int CPU_X86 = 3 ;
	public static final int CPU_MIPS = 4 ;

	/**
	 * Instance fields hold the runtime, process and reader of the most recent getArch call; each
	 * call overwrites them.
	 */
	private Runtime operator ;
	// The proccess to execute the command
	private Process process ;
	private BufferedReader bufir;




    /**
     * Package-private, so only classes in this package can create instances.
     */
    @SuppressLint("DefaultLocale")
    OvenCpuInfo(){}

    // query processor count
	public int getProcessorCount()
	{
	   // Counts processors available to the JVM at this moment, which can change while the app
	   // runs.
	   return Runtime.getRuntime().availableProcessors();
	}
    
    // query cpu Architecture
   @SuppressLint("DefaultLocale") 
   public int getArch() {

	   // Starts as CPU_ARMEABI, which is also the result for any unrecognised ABI string.
	   int cpuType = CPU_ARMEABI;

	   StringBuffer sb = new StringBuffer();
	   String line = null;
	   //具体的命令，读取属性
	   String[] cmd_getprop = new String[]{"getprop", "ro.product.cpu.abi"} ;
       operator = Runtime.getRuntime() ;
       try {
    	   //执行命令
           process = operator.exec(cmd_getprop) ;
       } catch (IOException e) {
           e.printStackTrace();
       }
       bufir = new BufferedReader(new InputStreamReader(process.getInputStream())) ;
       // Reads until end of stream; lines are joined without separators.
       while (true){
    	   try {
    		   //읽读取
			line = bufir.readLine() ;
    		} catch (IOException e) {
			e.printStackTrace();
       }
       if (line == null){
    	   break ;
       }
    	   //连接内容
       sb.append(line) ;
       }
       try {
           bufir.close() ;
       } catch (IOException e) {
           e.printStackTrace();
       }
       process.destroy() ;
       // Lowercased so the equality checks ignore case. Example: "armeabi-v7a" gives 1, while
       // "arm64-v8a" matches nothing and falls back to 2.
       String cpuAbi = sb.toString().toLowerCase();

       //比较，有序
       if (cpuAbi.equals("armeabi-v7a")) {
    	   cpuType = CPU_ARMEABIV7A ;
       }
       else if (cpuAbi.equals("armeabi")) {
    	   cpuType = CPU_ARMEABI ;
       }
       else if (cpuAbi.equals("x86")) {
    	   cpuType = CPU_X86 ;
       }
       else if (cpuAbi.equals("mips")) {
    	   cpuType = CPU_MIPS ;
       }
       else {
    	   cpuType = CPU_ARMEABI ;
       }
       
       return cpuType;
    }
	
}

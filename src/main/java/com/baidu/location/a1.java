/*
 * Groups package-private constants in one interface, to be read by implementers or by name. All
 * are compile-time ints except o and P; P is built at runtime.
 */
package com.baidu.location;

import android.os.Environment;

interface a1
{
  int A = 62;
  int B = 91;
  int C = 71;
  int D = 41;
  int E = 81;
  int F = 56;
  int G = 54;
  int H = 301;
  int I = 55;
  int J = 51;
  int K = 53;
  int L = 13;
  int M = 12000;
  int N = 22;
  

  int O = 65;
  /**
   * P is computed once, when the interface is first initialized, by appending a fixed subfolder to
   * the external storage root path.
   */
  String P = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
  
  int Q = 207;
  int R = 21;
  int S = 1;
  int T = 61;
  int U = 64;
  int V = 5120;
  int W = 205;
  int X = 11;
  int b = 43;
  
  int byte_ = 203;
  int c_3 = 26;
  int case_ = 25;
  int char_ = 2;
  int d_2 = 12;
  
  
  int e_2 = 14;
  int else_ = 111;
  int f_2 = 202;
  
  int g_2 = 24;
  int goto_ = 208;
  int h_2 = 204;
  
  int i = 209;
  
  int j_2 = 0;
  int k_2 = 42;
  
  int l_2 = 52;
  int long_ = 92;
  int m = 110;
  int n_2 = 31;
  
  String o = "baidu_location_service";
  int p_2 = 206;
  int q_2 = 3;
  int r_2 = 101;
  
  int s_2 = 57;
  int t_5 = 28;
  int u = 23;
  int v_2 = 27;
  int void_ = 1;
  int w  = 15;
  int x_2 = 4;
  
  int y_2 = 63;
  int z_2 = 201;
}

/*
 * Runs an animated full-screen MIDlet. A canvas repaints itself nonstop and draws a background,
 * two cycling sprite animations, five bouncing images and a clock. A thread started in startApp
 * updates the shared outer-class fields that the canvas reads. That thread advances the frame
 * indices after each gap of more than 100 ms, moves the five images by fixed steps that turn back
 * at the screen edges, and rebuilds the clock text. Screen size is captured only on the first
 * paint. Pausing or destroying the app clears th_dub, which ends the thread's loop.
 */
package s;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class ss extends MIDlet {

	   public Display dis;
	   /**
	    * Each flag is set true when its key is pressed and false when it is released.
	    */
	   public boolean key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,keystar,keypound,hiftl,hiftp=false;
	   /**
	    * Five rows, one per bouncing image, each holding x, y, a direction code and an index into
	    * sin. The direction codes are 1 right-up, 2 right-down, 3 left-down and 4 left-up.
	    */
	   public double[][] coo_smile;
	   public int coo_s_1_x,coo_s_1_y,coo_x_sp,coo_y_sp;
	   public double[] sin;
	   /**
	    * kakoy_ris picks the current sprite in mm (23 slots) and kakoy_ris2 picks the current
	    * sprite in mm2 (6 slots).
	    */
	   public int kakoy_ris,kakoy_ris2=0;
	   public long time_nahalo=System.currentTimeMillis();
	   public boolean sgodom=false;
	   public boolean r_t=false;
	   public boolean load_nahalo_canvas=false;
	   public boolean load_nahalo_th=false;
	   /**
	    * The thread keeps looping only while this field refers to it, so setting it to null stops
	    * the loop after the current pass.
	    */
	   public volatile th th_dub;
	   /**
	    * hir_ekr and vis_ekr hold the screen width and height. They stay zero until the canvas
	    * paints for the first time.
	    */
	   public int hir_ekr,vis_ekr,strohka,cvet_r=0,cvet_g=0,cvet_b=0;
	   public Image img;
	   public Sprite s_1,mm[],mm2[];
	   public String time2,time3,time4="";
	   public ss() { dis=Display.getDisplay(this);
	   mm=new Sprite[23];
	   mm2=new Sprite[6];
	   coo_smile=new double[5][4];
	   sin=new double[17];
	   // sin[k] is the sine of (k+1)*5 degrees, from 5 to 85. sin[16-k] is the cosine of that same
	   // angle, so the pair gives a step of length 1, and every index used must lie in 0..16.
	   sin[0]=0.0872;sin[1]=0.1736;sin[2]=0.2588;sin[3]=0.3420;sin[4]=0.4226;sin[5]=0.5000;sin[6]=0.5736;sin[7]=0.6428;
	   sin[8]=0.7071;sin[9]=0.7660;sin[10]=0.8192;sin[11]=0.8660;sin[12]=0.9063;sin[13]=0.9397;sin[14]=0.9659;
	   sin[15]=0.9848;sin[16]=0.9962;} 
	   
	 
	    /**
	     * The canvas becomes current before the thread starts. The thread fills coo_smile only on
	     * its first pass, so the earliest paints can show all five images at 0,0.
	     */
	    public void startApp() { dis.setCurrent(new canvass(this));
	    th_dub=new th(this);th_dub.start(); }
	    public void pauseApp() {th_dub=null;} 
	    public void destroyApp(boolean unconditional) {th_dub=null;} 
	  
	  
	 class canvass extends Canvas { public int i,i2,hir_str,vis_str;
	     
		    public canvass(ss midlet) {setFullScreenMode(true);}
		    
		  public void paint(Graphics g) {

	         // This runs only on the first paint. It takes the screen size from the clip, which
	         // assumes the first clip covers the whole full-screen canvas.
	         if (!load_nahalo_canvas) { hir_ekr=g.getClipWidth();vis_ekr=g.getClipHeight();load_nahalo_canvas=true;
	         for(i=1;i<=23;i++) { try { img=Image.createImage("/s/"+i+".png");
	          // File number i goes into slot i-1, so 1.png fills mm[0].
	          mm[(i-1)]=new Sprite(img); } catch(IOException ex)   {  ex.printStackTrace(); }}
	         for(i=1;i<=6;i++) { try { img=Image.createImage("/s/sp"+i+".png");
	          mm2[(i-1)]=new Sprite(img); } catch(IOException ex) {  ex.printStackTrace(); }}
	         try { img=Image.createImage("/s/s_1.png");s_1=new Sprite(img);
	         // img is reused, and after loading it holds the background that every paint draws
	         // first.
	         img=Image.createImage("/s/fon_240_320.png"); } catch (IOException ex)  {  ex.printStackTrace(); }
	         // Example: on a 240x320 screen, s_1 anchors at 98,140 and the sp sprites anchor at
	         // 53,270.
	         coo_s_1_x=(hir_ekr/2)-22;coo_s_1_y=(vis_ekr/2)-20;coo_x_sp=(hir_ekr/2)-67;coo_y_sp=vis_ekr-50; }
	        
		    g.drawImage(img,0,0,g.TOP|g.LEFT);
            
		    mm[kakoy_ris].setRefPixelPosition(coo_s_1_x,coo_s_1_y);mm[kakoy_ris].paint(g);
		    mm2[kakoy_ris2].setRefPixelPosition(coo_x_sp,coo_y_sp);mm2[kakoy_ris2].paint(g);
           
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		    for(i=0;i<=4;i++) { s_1.setRefPixelPosition((int)coo_smile[i][0],(int)coo_smile[i][1]);
		     // The key 5 label appears only above image 3, and only while the key is held. A white
		     // box sits just above the image's anchor.
		     s_1.paint(g);if (key5 && i==3) { String psp="Нажата кнопочка 5 ))";hir_str=g.getFont().stringWidth(psp);
		     vis_str=g.getFont().getHeight();
		     g.setColor(0,0,0);g.drawRect((int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,hir_str,vis_str);
		     g.setColor(255,255,255);g.fillRect((int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,hir_str,vis_str);
		     g.setColor(0,100,200);
		     g.drawString(psp,(int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,g.TOP|g.LEFT); }
		     // sgodom is set by the thread. When it is true, every image gets a label and image 3
		     // gets different text.
		     if (sgodom)
		     { String psp="С Новым, 2011, Годом";
		       if (i==3) psp="http://greeting.example";
		       hir_str=g.getFont().stringWidth(psp);
		       vis_str=g.getFont().getHeight();
		       g.setColor(0,0,0);g.drawRect((int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,hir_str,vis_str);
		       g.setColor(255,255,255);g.fillRect((int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,hir_str,vis_str);
		       g.setColor(0,100,200);
		       g.drawString(psp,(int)coo_smile[i][0],(int)coo_smile[i][1]-vis_str,g.TOP|g.LEFT); }
		    }

		    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_LARGE));
          
            // When r_t is false, the box below keeps whatever hir_str and vis_str held before,
            // which can come from a small-font label.
            if (r_t) { hir_str=g.getFont().stringWidth(time2);vis_str=g.getFont().getHeight(); }		
		    	
		    // The box is centred horizontally and sits on the bottom edge.
		    g.setColor(255,255,255);g.fillRect((hir_ekr/2)-hir_str/2,vis_ekr-vis_str,hir_str,vis_str);
		    g.setColor(0,0,0);g.drawRect((hir_ekr/2)-hir_str/2,vis_ekr-vis_str,hir_str,vis_str);
		    g.setColor(0,100,200);
		    if(r_t) g.drawString(time2,(hir_ekr/2)-hir_str/2,vis_ekr-vis_str,g.TOP|g.LEFT);
		    
		    
		    // Asking for another paint from inside paint keeps the canvas redrawing without any
		    // other trigger.
		    repaint(); } 
		  
	     
	     public void keyPressed(int keyCode) { 
	    	switch(keyCode) { case Canvas.KEY_STAR: keystar=true; break; 
	    	case Canvas.KEY_POUND: keypound=true; break;  
	    	case Canvas.KEY_NUM0: key0=true; break; 
	    	case Canvas.KEY_NUM1: key1=true; break; 
	    	case Canvas.KEY_NUM2: key2=true; break;
	    	case Canvas.KEY_NUM3: key3=true; break; 
	    	case Canvas.KEY_NUM4: key4=true; break; 
	    	case Canvas.KEY_NUM5: key5=true; break;
	    	case Canvas.KEY_NUM6: key6=true; break; 
	    	case Canvas.KEY_NUM7: key7=true; break; 
	    	case Canvas.KEY_NUM8: key8=true; break;
	    	case Canvas.KEY_NUM9: key9=true; break; 
	    	// The raw codes -7 and -6 set hiftp and hiftl.
	    	case -7: hiftp=true; break; 
	    	case -6: hiftl=true; break;
	    	}}
	     
	     public void keyReleased(int keyCode) { 
		    	switch(keyCode) { 
		    	case Canvas.KEY_STAR: keystar=false; break; 
		    	case Canvas.KEY_POUND: keypound=false; break;  
		    	case Canvas.KEY_NUM0: key0=false; break; 
		    	case Canvas.KEY_NUM1: key1=false; break; 
		    	case Canvas.KEY_NUM2: key2=false; break;
		    	case Canvas.KEY_NUM3: key3=false; break; 
		    	case Canvas.KEY_NUM4: key4=false; break; 
		    	case Canvas.KEY_NUM5: key5=false; break;
		    	case Canvas.KEY_NUM6: key6=false; break; 
		    	case Canvas.KEY_NUM7: key7=false; break; 
		    	case Canvas.KEY_NUM8: key8=false; break;
		    	case Canvas.KEY_NUM9: key9=false; break; 
		    	case -7: hiftp=false; break; 
		    	case -6: hiftl=false; break;
                }}
	     
		    
	 }/////CANVASS
	 
	 
	 class th extends Thread { public int p,stolk_napr,stolk_gran;
	              public Date d;public Calendar c;
	              public String time;
	              public int god,den,mes,has,minut,sec;
	              public int p2;
	              
		          th(ss midlet) { stolk_napr=0;stolk_gran=0; 
		                                              }
	             
			    /**
			     * Each pass sleeps 1 ms and then moves everything by one step.
			     */
			    public void run() {  while (th_dub==this) {  try {Thread.sleep(1);
			    } catch (InterruptedException ex) 
			    {  ex.printStackTrace(); }
			    
			    // On the first pass only, starting data is loaded. Example: row 3 has direction 1
			    // and index 1, so each pass moves it 0.1736 right and 0.9848 up.
			    if (!load_nahalo_th) { coo_smile[0][0]=100;coo_smile[0][1]=10;coo_smile[0][2]=2;coo_smile[0][3]=5;
			    coo_smile[1][0]=50;coo_smile[1][1]=50;coo_smile[1][2]=4;coo_smile[1][3]=10;
			    coo_smile[2][0]=10;coo_smile[2][1]=100;coo_smile[2][2]=3;coo_smile[2][3]=8;
			    coo_smile[3][0]=60;coo_smile[3][1]=30;coo_smile[3][2]=1;coo_smile[3][3]=1;
			    coo_smile[4][0]=110;coo_smile[4][1]=80;coo_smile[4][2]=4;coo_smile[4][3]=15;load_nahalo_th=true; }
			    
			    // The wrap check runs before the increment, so between passes the index can reach
			    // 22. That is still valid, because mm has 23 slots.
			    if (kakoy_ris==22) kakoy_ris=0;
			    if (kakoy_ris2==5) kakoy_ris2=0;
			    // Both animations advance together once more than 100 ms have passed since the
			    // last advance.
			    if ((System.currentTimeMillis()-time_nahalo)>100) { kakoy_ris++;kakoy_ris2++;
			    time_nahalo=System.currentTimeMillis();}
			    
			    for(p=0;p<=4;p++) 
			    {  if (coo_smile[p][2]==1)
			    	{coo_smile[p][0]=coo_smile[p][0]+sin[(int)coo_smile[p][3]];      //вправо
			         coo_smile[p][1]=coo_smile[p][1]-sin[(int)(16-coo_smile[p][3])];    //вверх
			        // The right and bottom limits are 25 pixels inside the screen edge, while the
			        // left and top limits are 0. Before the first paint the size is 0, so images
			        // hit the right limit at once.
			        if (coo_smile[p][0]>=(hir_ekr-25) && coo_smile[p][1]<=0) coo_smile[p][2]=3;      //влево вниз
			        if (coo_smile[p][0]>=(hir_ekr-25))  coo_smile[p][2]=4;       //влево вверх
			        if (coo_smile[p][1]<=0) coo_smile[p][2]=2;}            //вправо вниз
			      
			    // The direction blocks are separate if statements, not else-if. An image whose
			    // direction just changed is tested again by the later blocks in the same pass.
			    if (coo_smile[p][2]==2)
			    { coo_smile[p][0]=coo_smile[p][0]+sin[(int)coo_smile[p][3]];       //вправо
			      coo_smile[p][1]=coo_smile[p][1]+sin[(int)(16-coo_smile[p][3])];     //вниз
			      if (coo_smile[p][0]>=(hir_ekr-25) && coo_smile[p][1]>=(vis_ekr-25)) coo_smile[p][2]=4;      //влево вверх
			      if (coo_smile[p][0]>=(hir_ekr-25))  coo_smile[p][2]=3;                                 //влево вниз
			      if (coo_smile[p][1]>=(vis_ekr-25)) coo_smile[p][2]=1;  }                       //вправо вверх
			      
			      if (coo_smile[p][2]==3) 
			      { coo_smile[p][0]=coo_smile[p][0]-sin[(int)coo_smile[p][3]];     //влево
			        coo_smile[p][1]=coo_smile[p][1]+sin[(int)(16-coo_smile[p][3])];   //вниз
			       if (coo_smile[p][0]<=0 && coo_smile[p][1]>=(vis_ekr-25)) coo_smile[p][2]=1;   //вправо вверх 
	               if (coo_smile[p][0]<=0) coo_smile[p][2]=2;                   //вправо вниз
		           if (coo_smile[p][1]>=(vis_ekr-25)) coo_smile[p][2]=4;   } //влево вверх
		           
	        	   if (coo_smile[p][2]==4) 
		           { coo_smile[p][0]=coo_smile[p][0]-sin[(int)coo_smile[p][3]];      //влево
		             coo_smile[p][1]=coo_smile[p][1]-sin[(int)(16-coo_smile[p][3])];     //вверх
		            if (coo_smile[p][0]<=0 && coo_smile[p][1]<=0) coo_smile[p][2]=2;   //вправо вниз
		            if (coo_smile[p][0]<=0) coo_smile[p][2]=1;                       //вправо вверх
		            if (coo_smile[p][1]<=0) coo_smile[p][2]=3;     	} }
		            
			    
			    
			    d=new Date();
			    c=Calendar.getInstance();
			    // r_t is cleared while time2 is rebuilt and set again once time2 holds the full
			    // text. Paint measures and draws time2 only while r_t is set.
			    c.setTime(d);r_t=false;
			    time2="";time3="";time4="";
		        time2=time2+""+c.get(Calendar.HOUR_OF_DAY);
		       // Single-digit values get a leading zero. For example, 7:05:03 becomes "07:05:03".
		       if (time2.length()==1) time2="0"+time2;time3=time3+""+c.get(Calendar.MINUTE);
		        if (time3.length()==1) time3="0"+time3;
		        time4=time4+""+c.get(Calendar.SECOND);
		        if (time4.length()==1) time4="0"+time4;
		        time2=time2+":"+time3+":"+time4;r_t=true;
		        god=c.get(Calendar.YEAR);
		        // The greeting labels are turned on only when the current year equals the fixed
		        // year in this test.
		        sgodom=(god==2011);
			    
			    }

	}}
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// La clase MainMidlet es el punto de entrada y la clase principal para el celular J2ME
public class MainMidlet extends MIDlet {

    GameCanvas canvas;//clase GameCanvas
    static TrialCondition trial = null;//clase TrialCondition
    static String startTime = null;//tiempo de inicio guardado
    static int trialLimit;//limite de ensayo

    static boolean demo = true;
    static byte versionCode; 
    static String demoUrl;
    static String scoreUrl;
    
    //Constructor
    public MainMidlet() {
        //La propiedad DemoVersion del JAD empieza con un código de versión; los códigos 1 a 4 eligen la política de demo
        //que se activará y el valor "0.0.0.0.0" indica la versión completa.
        try {
            demoUrl = getAppProperty("DemoURL");
            scoreUrl = getAppProperty("ScoreURL");
            String i;
            //Obtiene la propiedad DemoVersion del archivo JAD
            if ((i = getAppProperty("DemoVersion")) != null && i.equals("0.0.0.0.0")) {
                // The full version returns before any parsing, so versionCode stays 0 and trial
                // stays null.
                demo = false;//version completa
                canvas = new GameCanvas(this);//Creamos una instancia de la clase GameCanvas con este MIDlet como parámetro
		Display.getDisplay(this).setCurrent(canvas);
                return;
            }//fin-si

            String code = i.substring(0, i.indexOf('.'));
            versionCode = Byte.parseByte(code);

            for (byte j = 0; j < versionCode; j++) {
                i = i.substring(i.indexOf('.') + 1);
            }// salta hasta el valor de la política

            String timeOut;//valor de la política
            switch (versionCode) {
                case 1:

                    timeOut = i.substring(0, i.indexOf('.'));

                    trial = new TrialCondition(Byte.parseByte(timeOut), demo, (byte) 0);

                    break;
                case 2:
                    timeOut = i.substring(0, i.indexOf('.'));

                    int duration = Integer.parseInt(timeOut);
                    // This is minutes since the epoch, the same unit TrialCondition compares
                    // against.
                    int start = (int) (System.currentTimeMillis() / 60000L);
                    trial = new TrialCondition(start, duration, (byte) 1);

                    break;
                case 3:
                    timeOut = i.substring(0, i.indexOf('.'));

                    byte maxAttempts = Byte.parseByte(timeOut);
                    TrialStore rms = new TrialStore("TrialDemo");
                    byte currentAttempts = rms.getTries();
                    trial = new TrialCondition(currentAttempts, maxAttempts, (byte) 2);
                    // The launch count is read before it is incremented, so this launch checks the
                    // count from earlier launches.
                    rms.setTries((byte) (currentAttempts + 1));

                    break;
                case 4:
                    // Mode 4 takes the rest of the string, so its value has to be the last field.
                    timeOut = i.substring(0);

                    maxAttempts = Byte.parseByte(timeOut);
                    rms = new TrialStore("TrialDemo");
                    startTime = rms.getTimestamp();
                    trialLimit = maxAttempts;

                    break;	  	  	  
                default:
            }
	      
            canvas = new GameCanvas(this);// instaciamiento de objeto de la clase GameCanvas
            Display.getDisplay(this).setCurrent(canvas);// hacemos surgir en pantalla el lienzo
           
        }
        catch (Exception e1) {
            // If DemoVersion is missing or has no dot, the exception lands here and no canvas is
            // set.
            System.out.println(" Error in Reding Jad file " + e1);
        }

    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (MenuScreen.recordStore != null) MenuScreen.recordStore.close();
    }

  

    // Procesos de apagado de la aplicacion
    public final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}

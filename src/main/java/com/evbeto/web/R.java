package com.evbeto.web;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black=2131034145;

    public static int gray700=2131034217;

    public static int progressBackground=2131035074;

    public static int textLabelBlack=2131035087;

    public static int textLabelDark=2131035088;

    public static int textLabelLight=2131035089;

    public static int white=2131035092;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_dark_circle_semi=2131165306;

    public static int ic_arrow_right=2131165342;

    public static int ic_launcher_background=2131165354;

    public static int ic_launcher_foreground=2131165355;

    public static int ic_plus=2131165364;

    public static int ic_qr_code=2131165365;

    public static int img_switch_wireless_adb=2131165367;

    public static int img_switch_wireless_adb_1=2131165368;

    public static int img_switch_wireless_adb_2=2131165369;

    public static int img_switch_wireless_adb_3=2131165370;

    public static int img_wifi_adb_hint1=2131165371;
  }

  public static final class id {
    private id() {}

    public static int btnBack=2131230828;

    public static int btnCancel=2131230829;

    public static int btnClose=2131230830;

    public static int btnPair=2131230831;

    public static int btnSetupDPCApp=2131230832;

    public static int btnStartScanner=2131230833;

    public static int fullscreenImageView=2131230943;

    public static int ivLiveAppQR=2131230984;

    public static int ivStep1=2131230985;

    public static int ivStep2=2131230986;

    public static int ivStep3=2131230987;

    public static int ivStep4=2131230988;

    public static int ivWifiAdbHint=2131230989;

    public static int main=2131231006;

    public static int mobile_navigation=2131231037;

    public static int nav_host_fragment_main=2131231074;

    public static int navigation_help_wifi_adb=2131231084;

    public static int navigation_webview=2131231085;

    public static int previewView=2131231147;

    public static int progressBar=2131231148;

    public static int scannerContainer=2131231169;

    public static int scannerOverlay=2131231170;

    public static int tilIPAddress=2131231264;

    public static int tilPairingCode=2131231265;

    public static int tilPairingPort=2131231266;

    public static int tilPort=2131231267;

    public static int toolbar=2131231273;

    public static int tvHint1=2131231289;

    public static int tvHint2=2131231290;

    public static int tvHint3=2131231291;

    public static int tvHint4=2131231292;

    public static int tvIPAddress=2131231293;

    public static int tvPairingCode=2131231294;

    public static int tvPairingPort=2131231295;

    public static int tvPort=2131231296;

    public static int tvScanStatus=2131231297;

    public static int tvScannerHint=2131231298;

    public static int tvScannerIntro=2131231299;

    public static int tvTitle=2131231300;

    public static int webview=2131231318;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main=2131427356;

    public static int common_toolbar=2131427357;

    public static int dialog_fullscreen_image=2131427374;

    public static int dialog_wifi_adb_connect=2131427375;

    public static int fragment_help_wifi_adb=2131427377;

    public static int fragment_webview=2131427378;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=2131558400;

    public static int ic_launcher_foreground=2131558401;

    public static int ic_launcher_round=2131558402;
  }

  public static final class navigation {
    private navigation() {}

    public static int mobile_navigation=2131623936;
  }

  public static final class string {
    private string() {}

    public static int app_name=2131755036;

    public static int close_dialog=2131755060;

    public static int customer_device_title=2131755079;

    public static int customer_step_1=2131755080;

    public static int customer_step_2=2131755081;

    public static int customer_step_3=2131755082;

    public static int customer_step_4=2131755083;

    public static int dismiss=2131755084;

    public static int important_note=2131755092;

    public static int ip_address=2131755093;

    public static int pair=2131755215;

    public static int port_number=2131755228;

    public static int retailer_step_1=2131755229;

    public static int retailer_step_2=2131755230;

    public static int retailer_step_3=2131755231;

    public static int retailer_step_4=2131755232;

    public static int retailer_title=2131755233;

    public static int setup_customer_device=2131755238;

    public static int setup_title=2131755239;

    public static int wifi_adb_hint_1=2131755243;

    public static int wifi_adb_hint_2=2131755244;

    public static int wifi_adb_hint_3=2131755245;

    public static int wifi_pairing_code=2131755246;

    public static int wifi_pairing_port=2131755247;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_WebViewDemo=2131820671;

    public static int FilledButton=2131820847;

    public static int StepText=2131821054;

    public static int Theme_WebViewDemo=2131821396;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=2131951616;

    public static int data_extraction_rules=2131951617;

    public static int webview_file_paths=2131951623;
  }
}

window.GameVersion = "1.0.1";

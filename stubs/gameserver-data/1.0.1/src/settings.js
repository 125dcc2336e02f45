window._CCSettings = {debug: false, launchScene: "db://assets/scene/Loading.fire"};

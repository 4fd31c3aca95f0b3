// Stand-in for GermPlugin's AnimDataDTO: the animation a bend action plays.
package com.germ.germplugin.api.bean;

public class AnimDataDTO {
    private String name;
    private float speed = 1f;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }
}

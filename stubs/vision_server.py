#!/usr/bin/env python3
"""Stand-in for the vision service (an AI model) that Nozio's VisionClient talks to.

A plain stand-in, no image recognition: it checks that the image is a JPEG and derives its answer
from the image bytes (SHA-256), so the same photo always gives the same answer. Python 3 standard
library only. Requests and answers have the shape the app sends and reads:
  POST /v1/nutrition/parse  {imageBase64, locale}                      label values per 100 g
  POST /v1/food/analyze     {imageBase64, locale, portionSize, hints}  a food and its portion's values
Start: python3 stubs/vision_server.py --port 8090, then set the app's vision service address
(shared preferences "vision_service", key "base_url") to http://127.0.0.1:8090.
"""
import argparse
import base64
import binascii
import hashlib
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# name: kcal, protein, carbs, fat, sugar per 100 g
FOODS = {
    "Apfel": (52, 0.3, 14, 0.2, 10),
    "Spaghetti Bolognese": (150, 7, 18, 5, 3),
    "Haferbrei": (90, 3.5, 15, 1.8, 5),
    "Gemischter Salat": (25, 1.5, 3, 0.4, 2),
}
PORTION_GRAMS = {"small": 150, "medium": 250, "large": 400}


def field(value, confidence):
    return {"value": round(value, 1), "confidence": round(confidence, 2), "source": "vision-stand-in"}


def parse_nutrition(digest):
    carbs = digest[2] * 80 / 255
    values = {
        "calories": 50 + digest[0] * 450 / 255,
        "protein": digest[1] * 30 / 255,
        "carbs": carbs,
        "fat": digest[3] * 35 / 255,
        "sugar": carbs * digest[4] / 255,
    }
    fields = {key: field(v, 0.5 + digest[5 + i] / 510) for i, (key, v) in enumerate(values.items())}
    names = {"calories": "Energie", "protein": "Eiweiß", "carbs": "Kohlenhydrate", "fat": "Fett", "sugar": "davon Zucker"}
    lines = ["Nährwerte pro 100 g"] + [
        f"{names[k]} {f['value']} {'kcal' if k == 'calories' else 'g'}".replace(".", ",") for k, f in fields.items()
    ]
    return {"fields": fields, "rawText": "\n".join(lines), "warnings": []}


def analyze_food(digest, portion):
    name = list(FOODS)[digest[0] % len(FOODS)]
    grams = PORTION_GRAMS.get(portion or "medium", 250)
    keys = ("calories", "protein", "carbs", "fat", "sugar")
    fields = {k: field(v * grams / 100, 0.4 + digest[1] / 510) for k, v in zip(keys, FOODS[name])}
    return {"name": name, "portionGrams": grams, "fields": fields, "warnings": ["Schätzung aus dem Foto"]}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            image = base64.b64decode(body["imageBase64"], validate=True)
        except (ValueError, KeyError, TypeError, binascii.Error):
            return self.answer(400, {"error": "imageBase64 fehlt oder ist ungültig"})
        if not image.startswith(b"\xff\xd8"):
            return self.answer(400, {"error": "Bild ist kein JPEG"})
        digest = hashlib.sha256(image).digest()
        if self.path == "/v1/nutrition/parse":
            self.answer(200, parse_nutrition(digest))
        elif self.path == "/v1/food/analyze":
            self.answer(200, analyze_food(digest, body.get("portionSize")))
        else:
            self.answer(404, {"error": "unbekannter Pfad"})

    def answer(self, status, payload):
        data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8090)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print(f"vision server on http://{args.host}:{args.port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
